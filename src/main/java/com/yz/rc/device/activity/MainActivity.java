package com.yz.rc.device.activity;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the device page lists the user's plugs (item_list_1_5) and switches them. Its
 * rows' state_ib and power_rl call onClick from the row layout.
 */
public class MainActivity extends Activity implements OnClickListener {
	public static MainActivity mActivity;
	private ListView deviceLv;
	private DeviceLvAdapter adapter;
	private List<Device> list = new ArrayList<Device>();
	private UserPreference userP;

	public static MainActivity getInstance() {
		return mActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_main_page);
		mActivity = this;
		initView();
		goDevicePage();
	}

	private void initView() {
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
		case R.id.state_ib:
		case R.id.power_rl:
			// The row's hidden position_tv tells which plug was tapped.
			TextView positionTv = (TextView) ((View) v.getParent()).findViewById(R.id.position_tv);
			final Device d = list.get(Integer.parseInt(positionTv.getText().toString()));
			d.setOperateState("1");
			adapter.notifyDataSetChanged();
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					String result = null;
					try {
						result = new HttpSwitch(getApplicationContext()).change(userP.getUserId(), d.getSn(),
								userP.getUserToken(), d.isPower() ? "0" : "1");
					} catch (Exception e) {
					}
					handler.obtainMessage(1, result).sendToTarget();
				}
			});
			break;
		default:
			break;
		}
	}

	private Runnable listRunnable = new Runnable() {
		@Override
		public void run() {
			List<Device> result = null;
			try {
				result = new HttpDeviceList(getApplicationContext()).getList(userP.getUserId(),
						userP.getUserToken(), "1");
			} catch (Exception e) {
			}
			handler.obtainMessage(0, result).sendToTarget();
		}
	};

	/** 0: the list (null when it failed); 1: a switch's result, then the list again. */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list = msg.obj == null ? new ArrayList<Device>() : (List<Device>) msg.obj;
				adapter.setlist(list);
				adapter.notifyDataSetChanged();
				if (msg.obj == null) {
					Toast.makeText(getApplicationContext(), getString(R.string.main_list_failed), 2000).show();
				} else if (list.size() > 0 && "1".equals(list.get(0).getIsErrData())) {
					new OtherLoginHandler(MainActivity.this);
				}
				break;
			case 1:
				if (!"1".equals(msg.obj)) {
					Toast.makeText(getApplicationContext(), getString(R.string.main_switch_failed), 2000).show();
				}
				goDevicePage();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
