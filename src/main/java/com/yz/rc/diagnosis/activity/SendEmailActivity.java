/*
 * Shows a diagnosis report read from the local database and emails it, together with the address
 * and name the user types in. Startup loads the result bean, puts the gateway serial number in the
 * title and hands the bean to the list adapter. It then schedules a warning popup whose button
 * opens system settings. The title's right-hand button opens an input popup. Its confirm button
 * checks the address, shows a success popup and sends the mail on a worker thread, whose failure
 * is reported by a toast on the UI thread.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.DBManager;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.user.util.EmailCheck;

import java.util.ArrayList;
import java.util.List;

public class SendEmailActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	private TextView emailTitleTv;
	private ListView allLv;
	private AllAdapter allLvAdapter;
	private LinearLayout backLy;
	private TextView titleRightBtn;
	/**
	 * Each popup is built on its first showing and then reused. All three report dismissal to this
	 * activity, which undoes the window dimming.
	 */
	private PopupWindow sendSuccessPop, inputEmailMsgPop, alarmPop;
	private EditText emailAddressEt;
	private EditText namEt;
	/**
	 * Filled by getWifi on its worker thread with the scan results and the saved network list.
	 */
	private List<ScanResult> mWifiList;
	private List<WifiConfiguration> mWifiConfiguration;
	private List<String> errorItemList = new ArrayList<String>();
	private WifiAdmin wifiAdmin;
	private List<WifiConfiguration> mWifiConfigurationCanUse = new ArrayList<WifiConfiguration>();
	/**
	 * Delay in milliseconds between checks for the popup anchor in showAlarmPop; with 5, a layout
	 * that takes 100 ms is checked about 20 times.
	 */
	private static final int detchTime = 5;
	private DBManager dbManager;
	/**
	 * Loaded once in getData and later read by sendEmail on a worker thread to build the report.
	 */
	private ResultBean resultBean;

	/**
	 * Created on the main thread, so the polling Runnable posted in showAlarmPop runs there and
	 * can touch views.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};
	/**
	 * Message 0 means the email address field was empty.
	 */
	private Handler toastHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 邮箱内容为空
			case 0:
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.diagnosis_send_email_pop_emial_msg_name_et),
						2000).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_send_email_page);
		init();
	}

	/**
	 * Order matters: getData needs emailTitleTv and allLv found first, and showAlarmPop comes
	 * last, after the content view and data are in place.
	 */
	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		dbManager = new DBManager(this);
		titleRightBtn = (TextView) super.findViewById(R.id.tv);
		titleRightBtn.setOnClickListener(this);
		emailTitleTv = (TextView) super
				.findViewById(R.id.send_email_content_title_tv);
		allLv = (ListView) super.findViewById(R.id.diagnosis_send_email_error_lv);
		getData();
		wifiAdmin = new WifiAdmin(this);
		showAlarmPop();
	}

	/** 获取数据库中的数据 */
	private void getData() {
		// 从数据库中查询出数据后,遍历错误项
		resultBean = dbManager.queryResultBean();
		// The title is the first localized prefix, then the gateway serial number, then the
		// closing localized text.
		emailTitleTv.setText(getResources().getString(
				R.string.diagnosis_send_email_email_title_ly_tv_1)
				+ resultBean.getGateWaySn()
				+ getResources().getString(
						R.string.diagnosis_send_email_email_title_ly_tv_3));
		allLvAdapter = new AllAdapter(this,resultBean);
		allLv.setAdapter(allLvAdapter);
	}

	/**
	 * On a new thread, scans, keeps the visible SSIDs that also have a saved configuration, drops
	 * names beginning with AP_, and passes the first remaining saved configuration to addNetwork.
	 */
	private void getWifi() {
		new Thread() {
			@Override
			public void run() {
				wifiAdmin.startScan();
				mWifiList = wifiAdmin.getWifiList();
				List<String> scanSsids = new ArrayList<String>();
				for (ScanResult scanResult : mWifiList) {
					scanSsids.add(scanResult.SSID.toString());
				}
				System.out.println("list：" + scanSsids.size());
				mWifiConfiguration = wifiAdmin.getConfiguration();
				List<String> savedSsids = new ArrayList<String>();
				for (WifiConfiguration config : mWifiConfiguration) {
					// Saved SSIDs are held in double quotes, so the first and last characters are
					// cut: a stored "Home" in quotes becomes Home, which matches the scan's plain
					// name.
					savedSsids.add(config.SSID.substring(1, config.SSID.length() - 1));
				}
				System.out.println("list1：" + savedSsids.size());
				List<String> knownSsids = new ArrayList<String>();
				for (String c : scanSsids) {
					for (String c1 : savedSsids) {
						if (c.equals(c1)) {
							// A configured SSID that appears in several scan results is added once
							// per match, so knownSsids can hold duplicates.
							knownSsids.add(c);
						}
					}
				}
				System.out.println("list2：" + knownSsids.size());
				List<String> apSsids = new ArrayList<String>();
				for (String c : knownSsids) {
					// Matches names that start with AP_ followed by at least one character:
					// AP_1234 matches, while a bare AP_ or MyAP_1 does not.
					if (c.matches("^AP_(.+)$")) {
						System.out.println("pi pei");
						apSsids.add(c);
					}
				}
				// removeAll drops every copy of each matched name, including duplicates from the
				// matching loop.
				knownSsids.removeAll(apSsids);
				for (String e : knownSsids) {
					System.out.println("最后为：" + e);
				}
				List<WifiConfiguration> knownConfigs = new ArrayList<WifiConfiguration>();
				for (WifiConfiguration w : mWifiConfiguration) {
					for (String s : knownSsids) {
						// Compares with the unquoted name again, so a configuration is added once
						// for each copy of its name in knownSsids.
						if (s.equals(w.SSID.substring(1, w.SSID.length() - 1))) {
							knownConfigs.add(w);
						}
					}
				}
				System.out.println("开始连接网络");
				try {
					// Waits one second before connecting; an interrupt only prints the trace and
					// carries on.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				wifiAdmin.addNetwork(knownConfigs.get(0));
				super.run();
			}
		}.start();
	}

	/**
	 * Runs on the worker thread started in onClick, so only that thread blocks while sending. The
	 * body has one label-and-value line for each field of the result bean, then the typed address
	 * and name. The two fields are those set by the latest showInputEmailMsgPop.
	 */
	private void sendEmail() {
		try {
			GMailSender sender = new GMailSender("reporter@mail.example",
					"PASSWORD_PLACEHOLDER");
			sender.sendMail("sn " + resultBean.getGateWaySn() + " test report",
			"Sn:" + resultBean.getGateWaySn() + "\nSSID:"
					+ resultBean.getSsid() + "\nIP address AP:"
					+ resultBean.getInvertorIp() + "\nMAC address AP:"
					+ resultBean.getInvertorMac() + "\nRouter SSID:"
					+ resultBean.getWifiSsid() + "\nMAC address:"
					+ resultBean.getWifiMac() + "\nIP address:"
					+ resultBean.getWifiIp() + "\nInverter:"
					+ resultBean.getNbqConnect() + "\nRomote server A:"
					+ resultBean.getServerConnect() + "\nEmail address:"
					+ emailAddressEt.getText().toString() + "\nname:"
					+ namEt.getText().toString(),

			"reporter@mail.example", "support@mail.example");
		} catch (Exception e) {
			Log.e("SendMail", e.getMessage(), e);
			// Declared final so the anonymous Runnable can capture it; the text is the localized
			// failure message followed by the exception's message.
			final String failedMsg = getString(R.string.send_email_activity_send_failed)
					+ e.getMessage();
			// 在子线程中调用, Toast需回到主线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), failedMsg,
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void showAlarmPop() {
		View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.diagnosis_send_email_bottom_pop_alarm, null);
		Button knowBtn = (Button) popView
				.findViewById(R.id.diagnosis_send_email_alarm_i_know_btn);
		knowBtn.setOnClickListener(this);
		// The popup object is created on the first call only; init calls this method once.
		if (alarmPop == null) {
			this.alarmPop = new PopupWindow(popView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			alarmPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			alarmPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			alarmPop.setAnimationStyle(R.style.popuStyle);
			alarmPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// Re-posts itself until the anchor view has a nonzero width and height, that is, until it
		// has been laid out. The popup can't be anchored from onCreate, before the window exists.
		final Runnable showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				View contentView = findViewById(R.id.config_page_layout);
				if (contentView != null && contentView.getWidth() > 0
						&& contentView.getHeight() > 0) { // 判断该view是否已经生成出来
					alarmPop.showAtLocation(
							(View) findViewById(R.id.config_page_layout),
							Gravity.BOTTOM, 0, 0);
					// Removes any pending copy of this Runnable, so polling ends once the popup is
					// shown.
					uiHandler.removeCallbacks(this); // 停止 Handler
				} else { // else 遍历继续耗时任务
					uiHandler.postDelayed(this, detchTime);
				}
			}
		};
		uiHandler.post(showPopWindowRunnable); // 进入消息队列
		// 设置窗口透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window dims at once, even though the deferred popup may appear a few polls later.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		alarmPop.setOnDismissListener(this);
	}

	private void showInputEmailMsgPop() {
		View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(
						R.layout.diagnosis_send_email_bottom_pop_input_email_msg,
						null);
		// These fields are replaced each time the popup opens, so the confirm handler and
		// sendEmail always read the ones on screen.
		emailAddressEt = (EditText) popView
				.findViewById(R.id.diagnosis_send_email_my_email_et);
		namEt = (EditText) popView.findViewById(R.id.diagnosis_send_email_name_et);
		Button btn = (Button) popView
				.findViewById(R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn);
		btn.setOnClickListener(this);
		if (inputEmailMsgPop == null) {
			this.inputEmailMsgPop = new PopupWindow(popView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			inputEmailMsgPop
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			inputEmailMsgPop
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			inputEmailMsgPop.setAnimationStyle(R.style.popuStyle);
			inputEmailMsgPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// A popup opened before shows this new view, whose fields the confirm button reads.
		inputEmailMsgPop.setContentView(popView);
		inputEmailMsgPop.showAtLocation((View) findViewById(R.id.config_page_layout),
				Gravity.BOTTOM, 0, 0);
		// 设置窗口透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		inputEmailMsgPop.setOnDismissListener(this);
	}

	/**
	 * Shown as soon as the address passes the checks and before the mail goes out; a failed send
	 * is reported later only by a toast.
	 */
	private void showSendSuccessPop() {
		View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(
						R.layout.diagnosis_send_email_bottom_pop_send_success,
						null);
		Button btn = (Button) popView
				.findViewById(R.id.diagnosis_send_email_pop_success_btn);
		btn.setOnClickListener(this);
		if (sendSuccessPop == null) {
			this.sendSuccessPop = new PopupWindow(popView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			sendSuccessPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			sendSuccessPop
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			sendSuccessPop.setAnimationStyle(R.style.popuStyle);
			sendSuccessPop.setBackgroundDrawable(new BitmapDrawable());
		}
		sendSuccessPop.showAtLocation((View) findViewById(R.id.config_page_layout),
				Gravity.BOTTOM, 0, 0);
		// 设置窗口透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		sendSuccessPop.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		} else if (v.getId() == R.id.diagnosis_send_email_alarm_i_know_btn) {
			alarmPop.dismiss();
			// Build.VERSION.SDK is the API level as a string, so values above 10 mean API 11 or
			// later, which gets the general settings screen. Older versions open the wireless
			// settings.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
				// 3.0以上打开设置界面，也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(
						Settings.ACTION_WIRELESS_SETTINGS));
			}
		} else if (v.getId() == R.id.tv) {
			showInputEmailMsgPop();
		} else if (v.getId() == R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn) {
			// An empty address posts message 0 to toastHandler, and a non-empty one must pass
			// EmailCheck.isEmail. Only a valid address closes the input popup and starts the send.
			if (emailAddressEt.getText() == null
					|| "".equals(emailAddressEt.getText().toString())) {
				System.out.println("wei kong");
				toastHandler.sendEmptyMessage(0);
			}
			// 判断邮箱正不正确
			else if (!EmailCheck.isEmail(emailAddressEt.getText().toString())) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.user_regist_email_error_toast), 1000)
						.show();
			} else {
				inputEmailMsgPop.dismiss();
				showSendSuccessPop();
				// The send runs off the main thread because Android rejects network access on the
				// main thread in newer versions.
				new Thread() {
					@Override
					public void run() {
						sendEmail();
						super.run();
					}
				}.start();
			}
		} else if (v.getId() == R.id.diagnosis_send_email_pop_success_btn) {
			// Closing the success popup also ends the activity.
			sendSuccessPop.dismiss();
			finish();
		}
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

}
