/*
 * Drives the main screen: background runnables fetch the device list, toggle a plug or load the
 * profile, and each posts its result to one Handler that updates the views on the main thread. The
 * list is replaced wholesale after every fetch and every switch, so per-row state set before a
 * request lasts only until the next fetch. The profile is loaded on demand and gates the "more"
 * entries.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpDeviceList;
import com.yz.rc.device.http.HttpSwitch;
import com.yz.rc.local.activity.LocalHelpActivity;
import com.yz.rc.more.activity.AboutActivity;
import com.yz.rc.more.activity.BindActivity;
import com.yz.rc.more.activity.CoSetActivity;
import com.yz.rc.more.activity.ModifyPhoneActivity;
import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.more.activity.TanSuoActivity;
import com.yz.rc.more.http.HttpGetMore;
import com.yz.rc.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the device page lists the user's plugs (item_list_1_5) and switches them. Its
 * rows' state_ib and power_rl call onClick from the row layout.
 */
public class MainActivity extends Activity implements OnClickListener {
	/**
	 * Set in onCreate, so getInstance returns null before the first creation and the latest
	 * instance afterwards.
	 */
	public static MainActivity mActivity;
	private ListView deviceLv;
	private DeviceLvAdapter adapter;
	private List<Device> list = new ArrayList<Device>();
	private UserPreference userP;
	/**
	 * Null until a profile load succeeds; the entries that read it sit in more_ly, which is shown
	 * only after it is set.
	 */
	private SelfInfo selfInfo;

	public static MainActivity getInstance() {
		return mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_main_page);
		// Assigned before goDevicePage starts, so getInstance works while the first list is
		// loading.
		mActivity = this;
		initView();
		goDevicePage();
	}

	private void initView() {
		// Must be ready before goDevicePage, since the runnables read the user id and token from
		// it.
		userP = UserPreference.initInstance(getApplicationContext());
		deviceLv = (ListView) findViewById(R.id.device_lv);
		adapter = new DeviceLvAdapter(this, list);
		deviceLv.setAdapter(adapter);
	}

	/** Shows the device page with a fresh list. */
	public void goDevicePage() {
		ThreadPoolUtils.execute(listRunnable);
	}

	/** Dims the main screen while a config page's popup is open. */
	public void changeBgBlack() {
		findViewById(R.id.main_ly).setBackgroundResource(R.color.main_bg_black);
	}

	public void changeBgCommon() {
		findViewById(R.id.main_ly).setBackgroundResource(R.color.main_bg_common);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			startActivity(new Intent(this, AddDeviceActivity.class));
			break;
		case R.id.more_btn:
			ThreadPoolUtils.execute(moreRunnable);
			break;
		case R.id.local_btn:
			startActivity(new Intent(this, LocalHelpActivity.class));
			break;
		case R.id.more_about_tv:
			startActivity(moreIntent(AboutActivity.class));
			break;
		case R.id.more_coset_tv:
			startActivity(new Intent(this, CoSetActivity.class));
			break;
		case R.id.more_phone_tv:
			startActivity(new Intent(this, ModifyPhoneActivity.class).putExtra("phone", selfInfo.getPhone()));
			break;
		case R.id.more_pwd_tv:
			// "2": neither the QQ ("0") nor the Weibo ("1") picture, the account is the app's own
			startActivity(moreIntent(BindActivity.class).putExtra("type", "2"));
			break;
		case R.id.more_tansuo_tv:
			startActivity(new Intent(this, TanSuoActivity.class));
			break;
		case R.id.state_ib:
		case R.id.power_rl:
			// The row's hidden position_tv tells which plug was tapped.
			TextView positionTv = (TextView) ((View) v.getParent()).findViewById(R.id.position_tv);
			final Device d = list.get(Integer.parseInt(positionTv.getText().toString()));
			// Marks this Device as being switched and redraws at once; the next fetch replaces the
			// object, which clears the mark.
			d.setOperateState("1");
			adapter.notifyDataSetChanged();
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					String result = null;
					try {
						// Sends the opposite of the current state: a plug that is on gets "0", a
						// plug that is off gets "1".
						result = new HttpSwitch(getApplicationContext()).change(userP.getUserId(), d.getSn(),
								userP.getUserToken(), d.isPower() ? "0" : "1");
					} catch (Exception e) {
					}
					// A failed request posts null, which case 1 treats as a failure, like any
					// value other than "1".
					handler.obtainMessage(1, result).sendToTarget();
				}
			});
			break;
		default:
			break;
		}
	}

	/** The profile the "more" screens read: user name, password (MD5), e-mail, photo, phone. */
	private Intent moreIntent(Class<?> page) {
		// Entries go in at fixed indexes, name at 0 through phone at 4; changing the order changes
		// what each index holds.
		ArrayList<String> selfInfoList = new ArrayList<String>();
		selfInfoList.add(selfInfo.getUsername());
		selfInfoList.add(selfInfo.getPwd());
		selfInfoList.add(selfInfo.getEmail());
		selfInfoList.add(selfInfo.getPhoto());
		selfInfoList.add(selfInfo.getPhone());
		return new Intent(this, page).putStringArrayListExtra("selfInfoList", selfInfoList);
	}

	private Runnable moreRunnable = new Runnable() {
		@Override
		public void run() {
			SelfInfo info = null;
			try {
				info = new HttpGetMore(getApplicationContext()).getMore(userP.getUserId(), userP.getUserToken(),
						SystemUtils.getCurrSfVer(getApplicationContext()));
			} catch (Exception e) {
			}
			// A failed load posts null; case 2 then shows the failure toast and keeps the old
			// profile.
			handler.obtainMessage(2, info).sendToTarget();
		}
	};

	private Runnable listRunnable = new Runnable() {
		@Override
		public void run() {
			List<Device> result = null;
			try {
				result = new HttpDeviceList(getApplicationContext()).getList(userP.getUserId(),
						userP.getUserToken(), "1");
			} catch (Exception e) {
			}
			// Posts null on any exception; case 0 turns it into an empty list and a toast.
			handler.obtainMessage(0, result).sendToTarget();
		}
	};

	/**
	 * 0: the list (null when it failed); 1: a switch's result, then the list again; 2: the profile, then
	 * the "more" entries.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Null becomes an empty list, so the adapter never holds null.
				list = msg.obj == null ? new ArrayList<Device>() : (List<Device>) msg.obj;
				// Needed because list now points to a new object that the adapter does not yet
				// have.
				adapter.setlist(list);
				adapter.notifyDataSetChanged();
				if (msg.obj == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.main_list_failed), 2000).show();
				} else if (list.size() > 0 && "1".equals(list.get(0).getIsErrData())) {
					// The error marker arrives as the first entry with isErrData "1"; it is still
					// set on the adapter above before being handed to OtherLoginHandler.
					new OtherLoginHandler(MainActivity.this);
				}
				break;
			case 1:
				if (!"1".equals(msg.obj)) {
					Toast.makeText(getApplicationContext(), getString(R.string.main_switch_failed), 2000).show();
				}
				// Reloads even after a failure, which replaces the row marked with operateState
				// "1".
				goDevicePage();
				break;
			case 2:
				SelfInfo info = (SelfInfo) msg.obj;
				// A non-null error field means the server answered with an error instead of a
				// profile.
				if (info == null || info.getIsError() != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.main_more_failed), 2000).show();
				} else {
					selfInfo = info;
					findViewById(R.id.more_ly).setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
