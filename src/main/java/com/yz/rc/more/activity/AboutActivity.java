/*
 * Shows the About page: the installed and latest app version, whether firmware has an update,
 * linked footer text, and entries for rating, feedback, software upgrade and firmware upgrade. At
 * start it shows a loading dialog and runs runnableInit on the thread pool. The version result is
 * stored in the shared field more, and a message code is posted to handler, which updates the
 * views on the main thread. If the server reports an old API, the handler starts
 * runnableGetVersionOld, which also feeds back into handler. When a newer version exists,
 * startUpgrade fetches download details and showUpdateAlertDialog binds DownloadService so the
 * user can download the update.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.lidroid.xutils.http.RequestParams;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.downloadmanager.DownloadService;
import com.yz.rc.httpmanager.HttpManager;
import com.yz.rc.httpmanager.HttpXutils;
import com.yz.rc.more.http.HttpGetVer;
import com.yz.rc.user.http.HttpForgetPwd;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;
import com.yz.rc.util.NetUtils;
import com.yz.rc.util.SystemUtils;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

	/**
	 * 当前软件版本TextView
	 */
	private TextView currSfVerTv;
	/**
	 * 是不是最新版本TextView
	 */
	private TextView isNewTv;

	private LinearLayout backLy;

	/**
	 * 评分RelativeLayout
	 */
	private RelativeLayout gradeRl;

	/**
	 * 评价咨询RelativeLayout
	 */
	private RelativeLayout suggestRl;

	/**
	 * Latest version result from the server. It is replaced by the background runnables and read
	 * by handler and onClick. It can be null when a request returned nothing.
	 */
	private More more = new More();

	/**
	 * 更新:软件升级RelativeLayout
	 */
	private RelativeLayout softupRl;

	/**
	 * 更新:固件升级RelativeLayout
	 */
	private RelativeLayout gujianupRl;

	private UserPreference userP;
	private CustomDialog dialog;
	/**
	 * 底部TextView
	 */
	private TextView bottomTv;

	private AlertDialog mUpdateDialog = null;
	private AlertDialog mNetTypeWarningDialog = null;

	private SelfInfo selfInfo = new SelfInfo();
	private EditText emailEt;

	/**
	 * Used only by startUpgrade for the second version request, the one that carries the download
	 * details.
	 */
	private HttpManager<HttpManager.HttpRequestParam<RequestParams, String>> mHttpManager = new HttpXutils();
	private TextView mTvHasFirewareUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView; Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_page);
		// The extra must hold at least four entries in the order username, password, email, photo.
		// A shorter or missing list fails here.
		ArrayList<String> infoList = this.getIntent()
				.getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(infoList.get(0));
		selfInfo.setPwd(infoList.get(1));
		selfInfo.setEmail(infoList.get(2));
		selfInfo.setPhoto(infoList.get(3));
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		currSfVerTv = (TextView) super.findViewById(R.id.currSfVer_tv);

		isNewTv = (TextView) super.findViewById(R.id.isNew_tv);

		//固件更新显示
		this.mTvHasFirewareUpdate = (TextView) this.findViewById(R.id.about_page_tv_hasFirmwareUpdate);
				
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		gradeRl = (RelativeLayout) super.findViewById(R.id.gradeRl);
		gradeRl.setOnClickListener(this);

		suggestRl = (RelativeLayout) super.findViewById(R.id.suggestRl);
		suggestRl.setOnClickListener(this);

		softupRl = (RelativeLayout) super.findViewById(R.id.softupRl);
		softupRl.setOnClickListener(this);

		gujianupRl = (RelativeLayout) super.findViewById(R.id.gujianupRl);
		gujianupRl.setOnClickListener(this);

		bottomTv = (TextView) super.findViewById(R.id.bottom_tv);

		// 富文本
		SpannableString ss = new SpannableString(getResources().getString(
				R.string.more_6));
		int site_start=0;
		int site_end=0;
		int weibo_start=0;
		int weibo_end=0;
		if (LocaleUtils.getLanguageFromContext(this.getApplicationContext())
				.contains("cn")) {  
			site_start = 0;
			site_end = 2;
			weibo_start = 5;
			weibo_end = 7;
		} else {
			site_start = 0;
			site_end = 7;
			weibo_start = 10;
			weibo_end = 15;
		}

		ss.setSpan(new UnderlineSpan(), site_start, site_end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线
		ss.setSpan(new UnderlineSpan(), weibo_start, weibo_end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 下划线
		// 设置超链接
		ss.setSpan(new URLSpan("http://www.vendor-site.example"), site_start,
				site_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new URLSpan("http://weibo.com/example-brand?topnav=1&wvr=5&topsug=1"),
				weibo_start, weibo_end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The colour span runs from the first link's start to the second link's end, so the text
		// between the two links is coloured as well.
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.common_bg)), site_start, weibo_end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bottomTv.setText(ss); 
		// Without LinkMovementMethod, the URLSpans are drawn but do not respond to taps.
		bottomTv.setMovementMethod(LinkMovementMethod.getInstance());

		// This dialog stays up until the handler receives 1, 2, 4 or 5. Code 6 leaves it showing
		// while the fallback request runs.
		dialog = new CustomDialog(this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnableInit);
	}

	/**
	 * Sends a password request for the text in emailEt. It posts 1 when the result code is "1" and
	 * 2 for any other non-null result. A null result posts nothing, so the loading dialog is not
	 * cancelled.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpForgetPwd httpForgetPwd = new HttpForgetPwd(
						getApplicationContext());
				UserResult result = httpForgetPwd.forgetpwd(emailEt.getText().toString());
				if (result != null && "1".equals(result.getResultCode())) {
					handler.sendEmptyMessage(1);
				} else if (result != null) {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Any exception, a null result or an error flag all lead to code 5. An old-API flag leads to 6
	 * and a usable result to 4. more is assigned before the handler reads it, so the message
	 * always sees the new value.
	 */
	Runnable runnableInit = new Runnable() {

		@Override
		public void run() {
			try {
				HttpGetVer httpGetVer = new HttpGetVer(
						getApplicationContext());
				more = httpGetVer.getVersion(userP.getUserId(),
						userP.getUserToken());
				if (more != null && !"".equals(more)) {
					if (more.getIsError()) {
						handler.sendEmptyMessage(5);
					}else if(more.getIsOldApi()){
						handler.sendEmptyMessage(6);
					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};
	/**
	 * Same as runnableInit but uses the older endpoint and has no old-API branch, so the fallback
	 * cannot loop back to code 6.
	 */
	Runnable runnableGetVersionOld = new Runnable() {
		
		@Override
		public void run() {
			try {
				HttpGetVer httpGetVer = new HttpGetVer(
						getApplicationContext());
				more = httpGetVer.getVersionOld(userP.getUserId(),
						userP.getUserToken());
				if (more != null && !"".equals(more)) {
					if (more.getIsError()) {
						handler.sendEmptyMessage(5);
					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Message codes: 1 and 2 come from runnable, 4 means version data is ready in more, 5 means
	 * the version request failed, and 6 switches to the old endpoint.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(
						AboutActivity.this.getApplicationContext(),
						getResources().getString(R.string.user_pwd_no_pwd),
						2000).show();
				break;
			case 4:

				dialog.cancel();

				currSfVerTv.setText(getResources().getString(
						R.string.more_about_label_current_version)
						+ SystemUtils.getCurrSfVer(getApplicationContext()));

				// Compares the server version with the installed one. Only a strictly newer server
				// version (positive result) shows the "new version" text and starts the upgrade
				// lookup.
				int ret = compare(more.getSoftVer(), SystemUtils.getCurrSfVer(getApplicationContext()));
				if (ret > 0) {
					isNewTv.setText(getResources().getString(
							R.string.more_about_label_has_new_version));
					startUpgrade(userP.getUserId(), userP.getUserToken());
				} else {
					isNewTv.setText(getResources().getString(
							R.string.more_about_label_software_already_new_version));
				}
				// The firmware flag comes from the same result as the software version but is
				// reported separately, whatever the software comparison gave.
				if (more.hasFirmwareUpdate()) {
					mTvHasFirewareUpdate.setText(getString(
							R.string.more_about_label_has_new_version));
				} else {
					mTvHasFirewareUpdate.setText(getString(
							R.string.more_about_label_software_already_new_version));
				}
				break;
			case 5:
				dialog.cancel();
				Toast.makeText(
						AboutActivity.this.getApplicationContext(),
						getResources().getString(
								R.string.more_about_label_getnew_error),
						2000).show();
				break;
			case 6:
				getVersionOld();
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * a<b返回负数； a=b返回0； a>b 返回正数；任一为null返回-2
	 * Dotted parts compare as numbers where both are digits ("1.10" is newer than "1.9"), a missing
	 * part counts as 0, and other parts compare as text.
	 */
	public static int compare(String ver_a, String ver_b) {
		if (ver_a != null && ver_b != null) {
			String[] a = ver_a.split("\\."), b = ver_b.split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				String pa = i < a.length ? a[i] : "0", pb = i < b.length ? b[i] : "0";
				// Example: "1.10" vs "1.9" splits into [1,10] and [1,9]. Index 0 is equal; at
				// index 1 both parts are digits, so 10 > 9 gives a positive result. "2" vs "2.0"
				// pads the missing part with "0" and returns 0. "1.2b" vs "1.2a" falls back to
				// String.compareTo and returns 1.
				int ret = pa.matches("\\d+") && pb.matches("\\d+") ? new BigInteger(pa).compareTo(new BigInteger(pb)) : pa.compareTo(pb);
				if (ret != 0)
					return ret;
			}
			return 0;
		}

		// The callers treat -2 as "not newer", so a missing version never triggers an upgrade.
		return -2;
	}

	private void getVersionOld(){
		ThreadPoolUtils.execute(runnableGetVersionOld);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_ly:
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			this.finish();
			// Build.VERSION.SDK is the API level as a string. The transition override runs only
			// when it parses to a value above 5.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;

		case R.id.softupRl:// 软件版本

			// No version yet (its request failed) counts like a missing one.
			int ret = more == null ? -2 : compare(more.getSoftVer(), SystemUtils.getCurrSfVer(getApplicationContext()));
			// Opens the store page only when the server version is newer. A failed or missing
			// version gives a non-positive result, so nothing happens.
			if (ret > 0) {
				Uri uri = Uri.parse("https://market.android.com/details?id="
						+ getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;

		case R.id.gujianupRl:// 固件升级
			startActivity(new Intent(getApplicationContext(),
					GujianUpActivity.class));
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.slide_left,
						R.anim.zoomout);
			}
			break;

		case R.id.suggestRl:
			Intent suggestIntent = new Intent(getApplicationContext(),
					AboutSeggestActivity.class);
			// Same order that onCreate reads, so AboutSeggestActivity can read the entries back by
			// the same indexes.
			ArrayList<String> selfInfoList = new ArrayList<String>();
			selfInfoList.add(selfInfo.getUsername());
			selfInfoList.add(selfInfo.getPwd());
			selfInfoList.add(selfInfo.getEmail());
			selfInfoList.add(selfInfo.getPhoto());
			suggestIntent.putStringArrayListExtra("selfInfoList", selfInfoList);
			startActivity(suggestIntent);
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.slide_left,
						R.anim.zoomout);
			}
			break;
		// Opens the app's store listing through a market URI built from the package name, for
		// rating.
		case R.id.gradeRl:
			Intent in = new Intent();
			in.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("market://details?id="
					+ getPackageName());
			in.setData(content_url);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	/**
	 * Back performs the same navigation as back_ly: it opens MainActivity, finishes, then applies
	 * the exit animation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 点击了返回键。
		{
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}

	/**
	 * Saves the binder once DownloadService is bound. A disconnect leaves the old binder in place.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
		}
	};

	/**
	 * Stays null until onServiceConnected runs, so the download buttons do nothing if pressed
	 * before the bind completes.
	 */
	private DownloadService.DownloadBinder binder = null;

	/**
	 * Requests get_version with type 1, sending uid and token both as headers and uid as a query
	 * parameter. The response callback is the only path to the update dialog.
	 */
	private void startUpgrade(String uid, String token) {

		HttpManager.HttpRequestParam<RequestParams, String> param = new HttpManager.HttpRequestParam<RequestParams, String>();
		param.url = getString(R.string.api_common_url) + "get_version?";
		RequestParams params = new RequestParams();

		params.addHeader("uid", uid);
		params.addHeader("token", token);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("type", "1");
		param.params = params;

		param.listener = new HttpManager.HttpRequestParam.HttpRequestListener<String>() {

			@Override
			public void onRequestSuccess(String response) {
				try {
					Logger.d(response);

					JSONObject jo = new JSONObject(response);

					String result = jo.getString("result");
					// A result of "2" or "999" ends without any UI. Any other result reads the
					// list, and parse errors are swallowed by the catch.
					if ("2".equals(result)) {
					} else if ("999".equals(result)) {
					} else {

						JSONArray list = jo.optJSONArray("list");

						if (list != null) {
							// Only the first list entry is used. Its sw_v, note and sw_url become
							// the dialog's version, message and download URL.
							JSONObject single = list.optJSONObject(0);
							if (single != null) {
								String version = single.optString("sw_v");
								String info = single.optString("note");
								String url = single.optString("sw_url");
								showUpdateAlertDialog(info,version,url);
							}
						}

					}
				} catch (Exception e) {
				}

			}

			@Override
			public void onRequestFailed() {

			}

			@Override
			public void onRequestLoading() {

			}

			@Override
			public void onRequestStart() {

			}
		};

		mHttpManager.get(param);

	}

	/**
	 * Starts and binds DownloadService before showing the dialog so the binder is likely ready by
	 * the time the user confirms. Each call starts and binds the service again.
	 */
	private void showUpdateAlertDialog(final String UpdateInfo, final String version, final String url) {

		Intent servicIntent = new Intent(this, DownloadService.class);
		startService(servicIntent);
		bindService(servicIntent, conn, BIND_AUTO_CREATE);

		mUpdateDialog = new AlertDialog.Builder(AboutActivity.this)
				.setTitle(getString(R.string.update_title))
				.setIcon(R.drawable.ic_launcher)
				.setMessage(UpdateInfo)
				.setPositiveButton(R.string.update_btn_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On any network other than Wi-Fi, a warning dialog asks first. On
								// Wi-Fi the download starts right away, saved as update.apk.
								if (!NetUtils.IsWifi(getApplicationContext())) {
									showNetTypeWarning(UpdateInfo,version,url);
								} else {
									if (binder != null) {
										binder.startDownload("update.apk",url);
									}
								}
							}
						})
				.setNegativeButton(R.string.update_btn_next_time,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// "Next time" stores this version as ignored in UserPreference.
								userP.setIgnoredUpgradeVerion(version);

							}
						}).create();
		mUpdateDialog.show();

	}
	/**
	 * Its confirm button downloads despite the network type. The other button opens wireless
	 * settings and shows the update dialog again, so the choice is offered once more on return.
	 */
	private void showNetTypeWarning(final String info,final String version,final String url) {
		mNetTypeWarningDialog = new AlertDialog.Builder(AboutActivity.this)
				.setTitle(getString(R.string.update_title))
				.setIcon(R.drawable.ic_launcher)
				.setMessage(getString(R.string.update_is_not_wifi))
				.setPositiveButton(R.string.update_btn_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (binder != null) {
									binder.startDownload("update.apk",url);
								}
							}
						})
				.setNegativeButton(R.string.update_set_wifi,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
								showUpdateAlertDialog(info, version, url);
							}
						}).create();
		mNetTypeWarningDialog.show();
	}
	//获取软件版本号
	public String getCurrSfVer() {
		// Returns the package's versionName. If the lookup throws, it falls back to "1".
		String curVer = "1";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			curVer = packInfo.versionName;
		} catch (Exception e) {
		}
		return curVer;
	}
}
