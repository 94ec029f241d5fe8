/*
 * Guides the phone onto a device access point whose SSID starts with "Rec" or "Plu". It scans
 * Wi-Fi and shows these networks in a pull-to-refresh list, strongest first. On the first scan
 * only, it shows the Next button at once if the phone is already on such a network. Tapping an
 * entry joins it directly when open, joins with a saved password, or first asks for one in a
 * bottom popup; a worker thread then sleeps, re-reads the connection through a fresh WifiAdmin and
 * reports to the handler with codes 1 (joined), 2 (failed) or 3 (connecting). Next leads to
 * ConfigHand3 and Back to ConfigRouter3.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.local.activity.ScanBean;
import com.yz.rc.local.activity.ScanUdpthread;
import com.yz.rc.ui.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click, list-item, popup-dismiss and refresh listener, so the button, list, popup
 * and pull-to-refresh events all come back into onClick, onItemClick, onDismiss and onRefresh.
 */
public class ConfigHand2 extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, XListView.IXListViewListener {
	private LinearLayout backLy;
	private ImageView iv, userBgIv, managerBgIv;
	private TextView connectingTv, bottomPopNetMsgSsid;
	private TextView ssidTv, ssidTv1;// 选择wifi
	private EditText etPwd;// 输入密码
	private Button nextBtn, btn;
	private EditText bottomPopNetMsgPwdEt, emailEt, pwdEt1;
	private ProgressBar progressBar;
	private PopupWindow popupWindowBottomHanderInput,
			popupWindowBottomPasswordInput;
	private View inputPwdView;
	/**
	 * Set on the UI thread and read by the worker threads and by handler case 3, so it must be
	 * assigned before code 3 is sent.
	 */
	private WifiBean selectWifiBean;// 选中的WiFi model
	/**
	 * Rebuilt on every getWifiList call; list position p maps to index p-1 here.
	 */
	private List<WifiBean> wifiList;
	/**
	 * Replaced with a fresh instance before each connection check, by the worker threads and by
	 * showPasswordPop.
	 */
	private WifiAdmin wifiAdmin;
	private String param = "2";
	private UserPreference userP = null;
	private CustomDialog dialog;
	/**
	 * "1" until the first getWifiList call, which checks the current connection once and then sets
	 * "0", so refreshes skip that check.
	 */
	private String isFirst="1";
	private List<Device> deviceList;
	private ScanUdpthread scanUdp;
	private String remoteIp;
	private List<ScanBean> scanList = new ArrayList<ScanBean>();
	private String isSuccess="0";
	/**
	 * Filled by showPasswordPop from the phone's current SSID.
	 */
	private String sn;
	private WifiLvAdapter adapter;
	private XListView xList;
	private MyListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand2_page);
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(getApplicationContext());
		wifiAdmin = new WifiAdmin(getApplicationContext());
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		connectingTv = (TextView) super.findViewById(R.id.connecting_tv);
		progressBar = (ProgressBar) super.findViewById(R.id.progressbar);
		iv = (ImageView) super.findViewById(R.id.iv);
		nextBtn = (Button) super.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		// getWifiList may update progressBar, iv, connectingTv and nextBtn on its first run, so
		// they are bound before this call.
		initWifi();
	}
	
	
private void initWifi(){
	  xList = (XListView) findViewById(R.id.xListView);
	  xList.setXListViewListener(this);
	  
	  // Fills wifiList before the adapter is built around it.
	  getWifiList();
	  adapter = new WifiLvAdapter(this, wifiList);
      xList.setAdapter(adapter);
      xList.setOnItemClickListener(this);
}

	private void getWifiList() {
		wifiAdmin.openWifi();
		wifiAdmin.startScan();
		String ssid=wifiAdmin.getSSID();
		if("1".equals(isFirst)){
			// Splitting on the quote character isolates a quoted name: "\"Rec123\"" gives the
			// parts "" and "Rec123", so part 1 is the bare name. An unquoted name gives a single
			// part and is checked as it is.
			if (ssid!= null&& !"".equals(ssid)&&ssid.length()>5) {
				String[] ssidParts=wifiAdmin.getSSID().split("\"");
				if(ssidParts.length>1){
					String bareSsid=ssidParts[1];
			        if ("Rec".equals(bareSsid.substring(0, 3))
							|| "Plu".equals(bareSsid.substring(0, 3))) {
						progressBar.setVisibility(View.GONE);
						iv.setVisibility(View.VISIBLE);
						// Shows the SSID exactly as returned, including any quotes.
						connectingTv.setText(ssid);
						nextBtn.setVisibility(View.VISIBLE);
					}	
				}else{
					if ("Rec".equals(ssid.substring(0, 3))
							|| "Plu".equals(ssid.substring(0, 3))) {
						progressBar.setVisibility(View.GONE);
						iv.setVisibility(View.VISIBLE);
						connectingTv.setText(ssid);
						nextBtn.setVisibility(View.VISIBLE);
					}
				}
					
			}
			isFirst="0";
		}
		List<ScanResult> scanResultsWifiList = wifiAdmin.getWifiList();
		List<ScanResult> apWifiList = new ArrayList<ScanResult>();
		if (scanResultsWifiList != null & !"".equals(scanResultsWifiList)
				&& scanResultsWifiList.size() > 0) {
			for (ScanResult scanResult : scanResultsWifiList) {
				// Keeps names 4 to 19 characters long that start with "Rec" or "Plu"; the length
				// test also keeps substring(0, 3) in range.
				if (scanResult.SSID.length() > 3 && scanResult.SSID.length()<20) {
					if ("Rec".equals(scanResult.SSID.substring(0, 3))
							|| "Plu".equals(scanResult.SSID.substring(0, 3))) {
						apWifiList.add(scanResult);
					}
				}
			}
		}
		if (apWifiList.size() > 0) {
			// Sorts by level in descending order, so a network at -40 comes before one at -70.
			Collections
			.sort(apWifiList, new Comparator<ScanResult>() {
				@Override
				public int compare(ScanResult o1, ScanResult o2) {
					return Integer.valueOf(o2.level)
							.compareTo(Integer.valueOf(o1.level));
				}
			});	
		}
		wifiList = new ArrayList<WifiBean>();
		for (ScanResult apResult : apWifiList) {
			WifiBean wifiBean = new WifiBean();
			// A saved password sets isHasPwd to "1", which lets onItemClick join without opening
			// the popup.
			String pwd = userP.getPwdBySsid(apResult.SSID);
			System.out.println(apResult.SSID+"初始化--------");
			if (pwd != null && !"".equals(pwd)) {
				wifiBean.setIsHasPwd("1");
				wifiBean.setPwd(pwd);
			} else {
				wifiBean.setIsHasPwd("0");
			}
			wifiBean.setSsid(apResult.SSID);
			wifiBean.setStrength(apResult.level + "");
			String encrpy = apResult.capabilities;
			// Only the capabilities string decides isOpen. Exactly "[WPS]", or any string shorter
			// than 5 characters, counts as open, and longer strings count as secured. Any other
			// 5-character string, such as "[ESS]", leaves isOpen null, which onItemClick also
			// treats as open.
			if (encrpy.length() == 5) {
				if ("[WPS]".equals(encrpy)) {
					wifiBean.setIsOpen("YES");
				}
			} else if (encrpy.length() > 5) {
				wifiBean.setIsOpen("NO");
			} else {
				wifiBean.setIsOpen("YES");
			}
			wifiList.add(wifiBean);
		}
	
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { // listView点击事件
		nextBtn.setVisibility(View.INVISIBLE);
		// Positions run one ahead of wifiList indexes, so position 1 selects index 0.
		adapter.setCurrentPosition(position-1);
		adapter.notifyDataSetInvalidated();

		selectWifiBean = wifiList.get(position-1);
		// Entries that stand for manual input, in either language, do nothing here.
		if (!"手动输入...".equals(selectWifiBean.getSsid())
				&& !"Enter Manually...".equals(selectWifiBean.getSsid())) {
			if ("YES".equals(selectWifiBean.getIsOpen())
					|| selectWifiBean.getIsOpen() == null) {
				// Open networks are added with the placeholder password "XXX" and mode 1.
				wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
						selectWifiBean.getSsid(), "XXX", 1));
				handler.sendEmptyMessage(3);

				new Thread() {
					public void run() {
						if (wifiList.size() > 0) {
							try {
								// Waits 25 s for the join. A new WifiAdmin is then created to read
								// the current connection. Success needs the selected SSID, quotes
								// removed, and an IP other than 0.
								Thread.sleep(25000);
								wifiAdmin = new WifiAdmin(
										getApplicationContext());
								if (wifiAdmin.getSSID() != null
										&& wifiAdmin.getSSID().replace("\"", "").equals(selectWifiBean.getSsid())
										&& !("0"
												.equals((wifiAdmin
														.getIpAddress()) + ""))) {
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(2);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						super.run();
					}
				}.start();

			} else {
				// A secured network with no saved password opens the popup; its OK button then
				// runs runnable.
				if ("0".equals(selectWifiBean.getIsHasPwd())) {// 当该wifi存在且没保存密码情况下
					showPasswordPop();
				} else {
					// With a saved password, the spinner shows at once and the join runs in the
					// background with mode 3.
					progressBar.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
					connectingTv.setText(selectWifiBean.getSsid());
					new Thread() {
						public void run() {
							System.out.println("已保存密码="+selectWifiBean.getSsid());
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
									selectWifiBean.getSsid(),
									selectWifiBean.getPwd(), 3));
							try {
								// Waits 8 s, shorter than the 15 s and 25 s waits on the other
								// paths, before a new WifiAdmin reads the result.
								Thread.sleep(8000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							wifiAdmin = new WifiAdmin(getApplicationContext());
							
							// Success needs a non-empty SSID, an IP other than 0 and, once quotes
							// are stripped, the selected name. Only then is the password saved and
							// code 1 sent; every other outcome sends code 2.
							if (wifiAdmin.getSSID() != null
									&& !"".equals(wifiAdmin.getSSID())
									&& !("0"
											.equals((wifiAdmin.getIpAddress()) + ""))) {
								System.out.println((wifiAdmin.getIpAddress())
										+ "连接成功》》》》》" + wifiAdmin.getSSID());
								System.out
										.println("ssid=" + wifiAdmin.getSSID());

								String[] ssidParts = wifiAdmin.getSSID().split(
										"\"");

								if (ssidParts.length > 1) {
									String bareSsid = ssidParts[1];
									if (bareSsid.equals(selectWifiBean.getSsid())) {
										userP.setPwdBySsid(selectWifiBean);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} else {
									if (wifiAdmin.getSSID().equals(
											selectWifiBean.getSsid())) {
										userP.setPwdBySsid(selectWifiBean);
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}

							} else {
								handler.sendEmptyMessage(2);
							}
							super.run();
						}
					}.start();

				}
			}
		}
	

	}

	private void showPasswordPop() { // 输入WIFI密码的弹出框
		// Cleared here and derived again at the end from the phone's current SSID.
		sn = null;
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup view is inflated once and reused until the OK button clears inputPwdView, so
		// the next popup starts with a fresh password field.
		if (inputPwdView == null) {
			inputPwdView = layoutIn.inflate(
					R.layout.config_pop_input_net_msg, null);
			bottomPopNetMsgSsid = (TextView) inputPwdView
					.findViewById(R.id.config_page_net_msg_ssid_tv);
		}
		bottomPopNetMsgSsid.setText(selectWifiBean.getSsid());
		bottomPopNetMsgPwdEt = (EditText) inputPwdView
				.findViewById(R.id.config_page_net_msg_pwd_et);
		CheckBox cb = (CheckBox) inputPwdView.findViewById(R.id.showPwd);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the password as plain text; unchecked goes back to masked text
				// input.
				if (isChecked) {
					bottomPopNetMsgPwdEt
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					bottomPopNetMsgPwdEt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}
			}

		});
		Button btn = (Button) inputPwdView
				.findViewById(R.id.config_page_net_msg_ok_btn);
		btn.setOnClickListener(this);

		popupWindowBottomPasswordInput = new PopupWindow(inputPwdView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindowBottomPasswordInput
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowBottomPasswordInput
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowBottomPasswordInput.setAnimationStyle(R.style.popuStyle);
		popupWindowBottomPasswordInput.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBottomPasswordInput.showAtLocation(
				(View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);

		// Dims the activity to half opacity while the popup is open; onDismiss sets alpha back to
		// 1.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);

		popupWindowBottomPasswordInput.setOnDismissListener(this);
		wifiAdmin = new WifiAdmin(getApplicationContext());
		// For "AP_1234" the first "_" part is "AP", so sn becomes "1234", and "AP_12_34" gives
		// "12". Any other name, with or without "_", is kept whole.
		if (wifiAdmin.getSSID() != null) {
			if (wifiAdmin.getSSID().split("_").length > 1) {
				if (wifiAdmin.getSSID().split("_")[0].equals("AP")) {
					System.out.println("是AP类型的ssid");
					sn = wifiAdmin.getSSID().split("_")[1];
				} else {
					sn = wifiAdmin.getSSID();
				}
			} else {
				System.out.println("不是AP类型的ssid");
				sn = wifiAdmin.getSSID();
			}
		}
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.next_btn) {
			startActivity(new Intent(getApplicationContext(),
							ConfigHand3.class));
						finish();
		} else if (v.getId() == R.id.config_page_handler_input_ok_btn) {
			// Starts from an empty bean. After 5 s any current SSID counts as success, since no
			// name is compared on this path.
			selectWifiBean = new WifiBean();
			popupWindowBottomHanderInput.dismiss();
			
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(3);
					try {
						Thread.sleep(5000);
						wifiAdmin = new WifiAdmin(getApplicationContext());
						if(wifiAdmin.getSSID() != null) {
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(2);
						}

						}catch (InterruptedException e) {
							e.printStackTrace();
						}
			
				
					super.run();
				}
			}.start();

		} else if (v.getId() == R.id.config_page_net_msg_ok_btn) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bottomPopNetMsgPwdEt.getWindowToken(),
					0);
			popupWindowBottomPasswordInput.dismiss();
			// Dropping the view makes the next showPasswordPop inflate a fresh one.
			inputPwdView = null;
			// Code 3 is queued before the pool task starts, so the spinner shows during its 15 s
			// wait.
			handler.sendEmptyMessage(3);
			ThreadPoolUtils.execute(runnable);
		} else if (v.getId() == R.id.ssid1) {// 跳转到wifi设置页面
			// Build.VERSION.SDK holds the API level as a string. Above 10 it opens the general
			// settings screen; otherwise it opens the wireless settings.
			if (Integer.valueOf(Build.VERSION.SDK) > 10) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
		else if(v.getId() == R.id.back_ly){
			startActivity(new Intent(this, ConfigRouter3.class));
			finish();
			// The custom transition is applied only above API level 5.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
	}

	/**
	 * Runs on the thread pool after the password popup's OK. It reads the popup field through
	 * bottomPopNetMsgPwdEt, which still points to it after inputPwdView is cleared. An empty field
	 * joins like an open network, with "XXX" and mode 1. A typed password joins with mode 3 and is
	 * saved only if the check after 15 s finds the selected SSID.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				if (bottomPopNetMsgPwdEt.getText().toString() != null
						&& !"".equals(bottomPopNetMsgPwdEt.getText().toString())) {
					selectWifiBean.setPwd(bottomPopNetMsgPwdEt.getText()
							.toString());
					System.out.println("此时有密码="+selectWifiBean.getSsid());
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
							selectWifiBean.getSsid(), selectWifiBean.getPwd(),
							3));
				} else {
					System.out.println("此时无密码");
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(
							selectWifiBean.getSsid(), "XXX", 1));
				}
				Thread.sleep(15000);
				System.out.println("15秒");
				wifiAdmin = new WifiAdmin(getApplicationContext());

				if (wifiAdmin.getSSID() != null
						&& !"".equals(wifiAdmin.getSSID())
						&& !("0".equals((wifiAdmin.getIpAddress()) + ""))) {
					System.out.println("ssid=" + wifiAdmin.getSSID());
					String[] ssidParts = wifiAdmin.getSSID().split("\"");
					if (ssidParts.length > 1) {
						String bareSsid = ssidParts[1];
						if (bareSsid.equals(selectWifiBean.getSsid())) {
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						if (wifiAdmin.getSSID().equals(
								selectWifiBean.getSsid())) {
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}

				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}

		}
	};

	/**
	 * Runs on the main thread and makes every view change the workers request: 1 shows the icon
	 * and Next, 2 shows the failure text, 3 shows the spinner with the selected SSID.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				// On failure the SSID is replaced by the config_method_3_tv_1 text, and the status
				// icon is left as it was.
				connectingTv.setText(getResources().getString(R.string.config_method_3_tv_1));
				break;
			case 3:
				iv.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				connectingTv.setText(selectWifiBean.getSsid());
				break;
			case 4:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.confighand2), 2000).show();
				MainActivity.getInstance().goDevicePage();
				break;
			// Dismisses the dialog and resets isSuccess to "0" if it held any other value.
			case 5:
				dialog.dismiss();
				if(!"0".equals(isSuccess)){
					isSuccess="0";
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Enables btn only while etPwd holds text: typing one character enables it, and clearing the
	 * field disables it.
	 */
	class AddTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (etPwd.getText().length() > 0) {
				btn.setEnabled(true);
			} else {
				btn.setEnabled(false);
			}
		}
	}

	@Override
	public void onDismiss() {
		// Undoes the 0.5 dimming applied when the password popup opened.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to ConfigRouter3 with the same transition as the back_ly button. The method
		// returns false for every key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, ConfigRouter3.class));
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
        }
		return false;
	}

	@Override
	public void onRefresh() {
		// Rescans and replaces the adapter, which drops any highlighted entry. Since isFirst is
		// now "0", the current-connection check is not repeated.
		getWifiList();
		adapter = new WifiLvAdapter(this, wifiList);
		xList.setAdapter(adapter);
		 xList.setOnItemClickListener(this);
		xList.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}



}
