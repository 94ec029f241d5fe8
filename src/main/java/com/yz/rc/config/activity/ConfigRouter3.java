/*
 * Runs the screen that puts a device onto the phone's current Wi-Fi with SmartConfig and then
 * checks on the local network whether the device came up. renderView calls initView, which sets
 * the base class's timeout and tip strings, binds the views, and fills in the current SSID and its
 * saved password. When the base class calls onShowConfigDialog, configDialog starts a counter
 * thread that posts tip messages and runs scanRun on a pool thread. scanRun broadcasts a UDP scan
 * and matches the replies against the stored sn or the MAC that onSuccess saved. Every background
 * thread reports to the UI-thread handler through message codes; code 7 shows either the success
 * panel or the unknown-result panel, chosen by the shared isSuccess flag. A second path,
 * onItemClick, showPasswordPop and runnable, joins a Wi-Fi network picked from a list and reports
 * back with codes 1 to 3.
 */
package com.yz.rc.config.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.velmevan.smartconfig.lib.ConfigStatus;
import com.velmevan.smartconfig.lib.SmartConfigActivity;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.local.activity.GetBroadcastAddr;
import com.yz.rc.local.activity.ScanBean;
import com.yz.rc.local.activity.ScanUdpthread;
import com.yz.rc.ui.RoundProgressBar;
import com.yz.rc.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of SmartConfigActivity: it fills the base-class fields (connectBtn, ssidEt, pwdEt,
 * showPwd, deviceCountGroup, deviceCountMode, the timeout and the tip strings) and implements its
 * hooks, so initView must run before the base class uses any of them.
 */
public class ConfigRouter3 extends SmartConfigActivity implements View.OnClickListener,PopupWindow.OnDismissListener, AdapterView.OnItemClickListener{
	private WifiAdmin wifiAdmin;
	/**
	 * Alias for this activity, used by the anonymous classes and the handler to reach the
	 * activity's context and fields.
	 */
	private ConfigRouter3 me = ConfigRouter3.this;
	private LinearLayout lyBack;
	private UserPreference userP = null;
	private LinearLayout lySuccess;
	private LinearLayout lyUnknowResult;
	private LinearLayout lyProgress;
	private LinearLayout ly2;
	private TextView ssidTv;
	private TextView ssidTv1;
	private TextView  tv3;
	private EditText pwdEt1;
	private TextView s1Tv;
	private TextView wsp1Tv;
	private TextView wsp2Tv;
	private TextView wsp3Tv;
	private MyListView lv;
	private PopupWindow popupWindowBottomHanderInput;
	private PopupWindow popupWindowBottomPasswordInput;
	private EditText bottomPopNetMsgPwdEt;
	private TextView bottomPopNetMsgSsid;
	private WifiBean selectWifiBean;
	private WifiLvAdapter adapter;
	private List<WifiBean> wifiList;
	private View inputPwdView;
	private String isFirst="1";
	private String sn;
	private ImageView ivtips;
    private TextView connectingTv;
    private ProgressBar progressBar;
    private ImageView iv;
	private ScrollView scrollView3;
    private TextView tvTips;
    private CustomDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	/**
	 * Refreshes the SSID line from the current connection. An SSID that is null, empty, "<unknown
	 * ssid>" or "0x" counts as not connected, and a tip is shown in its place.
	 */
	public void visibleOnScreen()
	{
		System.out.println("visible--MainConfig");
		wifiAdmin = new WifiAdmin(getApplicationContext());
		String ssid = wifiAdmin.getSSID();
		if(ssid != null && !"".equals(ssid) && !"<unknown ssid>".equals(ssid) && !"0x".equals(ssid)){
			ssidTv1.setText(ssid);
			ssidTv1.setTextColor(getResources().getColor(R.color.black));
			// userP is only set in initView, so a call made before it skips the password fill-in.
			if(userP != null){
				String pwd = userP.getPwdByRouterSsid(ssid);
				if( pwd != null && !"".equals(pwd)){
					pwdEt.setText(pwd);
				}
			}
		}else{
			// The tip is a link to the settings screen through onClick; the underline span covers
			// characters 0 to 10, so the tip text must be at least ten characters long.
			ssidTv1.setText(getString(R.string.configroute3_tip1));
			ssidTv1.setTextColor(getResources().getColor(R.color.common_bg));
			ssidTv1.setOnClickListener(this);
			SpannableStringBuilder builder = new SpannableStringBuilder(ssidTv1.getText().toString());
			UnderlineSpan underlineSpan = new UnderlineSpan();
			builder.setSpan(underlineSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssidTv1.setText(builder);
			ssidTv1.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	@Override
	protected void renderView(Bundle savedInstanceState) {
		initView();
	}

	
	/**
	 * Assigns the SMART_CONFIG_TIMEOUT value and the three tip strings before setContentView, then
	 * binds every view that the handler and the worker threads use later.
	 */
	private void initView() {
		SMART_CONFIG_TIMEOUT = 30000;
		TIP_CONFIGURING_DEVICE = me.getString(R.string.tip_configuring_device);
		TIP_DEVICE_CONFIG_SUCCESS = me.getString(R.string.tip_device_config_success);
		TIP_WIFI_NOT_CONNECTED = me.getString(R.string.tip_wifi_not_connected);
		super.setContentView(R.layout.config_router3_page);
		connectBtn = (Button) super.findViewById(R.id.connect);
		ssidEt = (TextView) super.findViewById(R.id.ssid);
		tv3 = (TextView) super.findViewById(R.id.tv3);
		pwdEt = (EditText) super.findViewById(R.id.pwd);
		// The watcher enables the connect button only while the password field holds text.
		pwdEt.addTextChangedListener(new AddTextChanged());
		showPwd = (CheckBox) super.findViewById(R.id.showPwd);
		deviceCountGroup = (RadioGroup) super.findViewById(R.id.deviceCountGroup);
		deviceCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// deviceCountMode is DEVICE_COUNT_ONE for a single device and DEVICE_COUNT_MULTIPLE otherwise; onSuccess picks its
				// toast from it.
				if (checkedId == R.id.deviceCountSingle) {
					me.deviceCountMode = DEVICE_COUNT_ONE;
				} else {
					me.deviceCountMode = DEVICE_COUNT_MULTIPLE;
				}
			}
		});
		
		ssidTv1  = (TextView) super.findViewById(R.id.ssid1);
		wifiAdmin = new WifiAdmin(getApplicationContext());
		userP = UserPreference.initInstance(getApplicationContext());
		userP.setIsFirstPageAgain("0");
		lySuccess = (LinearLayout) super.findViewById(R.id.ly_success_result);
		lyProgress = (LinearLayout) super.findViewById(R.id.ly_progress);
		lyUnknowResult = (LinearLayout) super.findViewById(R.id.ly_unknow_result);
		ly2 = (LinearLayout) super.findViewById(R.id.ly_2);
		scrollView3 = (ScrollView) super.findViewById(R.id.scroll_3);
		connectingTv = (TextView) super.findViewById(R.id.connecting_tv);
		 ivtips = (ImageView) super.findViewById(R.id.iv_tips);
		// The tip image is picked from the stored reco code "0" to "5"; any other value leaves the
		// layout's own image in place.
		if("0".equals(UserPreference.initInstance(getApplicationContext()).getIsWhatReco())){
			ivtips.setImageResource(R.drawable.bg_rp200_configroute3);
		}else if("1".equals(UserPreference.initInstance(getApplicationContext()).getIsWhatReco())){
			ivtips.setImageResource(R.drawable.bg_16a_configroute3);
		}else if("2".equals(UserPreference.initInstance(getApplicationContext()).getIsWhatReco())){
			ivtips.setImageResource(R.drawable.bg_eu_configroute3);
		}else if("3".equals(UserPreference.initInstance(getApplicationContext()).getIsWhatReco())){
			ivtips.setImageResource(R.drawable.bg_uk_configroute3);
		}else if("4".equals(UserPreference.initInstance(getApplicationContext()).getIsWhatReco())){
			ivtips.setImageResource(R.drawable.bg_au_configroute3);
		}else if("5".equals(UserPreference.initInstance(getApplicationContext()).getIsWhatReco())){
			ivtips.setImageResource(R.drawable.bg_us_configroute3);
		}
		progressBar = (ProgressBar) super.findViewById(R.id.progressbar);
		 iv = (ImageView) super.findViewById(R.id.iv);
	
		// Cached here because handler case 7 reads it to choose the finishing text.
		isWhatReco =  UserPreference.initInstance(getApplicationContext()).getIsWhatReco();
		String ssid = wifiAdmin.getSSID();
		System.out.println("ssid="+ssid);
		if(ssid != null && !"".equals(ssid) && !"<unknown ssid>".equals(ssid) && !"0x".equals(ssid)){
			ssidTv1.setText(ssid);
			ssidTv1.setTextColor(getResources().getColor(R.color.black));
			String pwd = userP.getPwdByRouterSsid(ssid);
			if( pwd != null && !"".equals(pwd)){
				pwdEt.setText(pwd);
			}
		}else{
			ssidTv1.setText(getString(R.string.configroute3_tip1));
			ssidTv1.setOnClickListener(this);
			SpannableStringBuilder builder = new SpannableStringBuilder(ssidTv1.getText().toString());
			UnderlineSpan underlineSpan = new UnderlineSpan();
			builder.setSpan(underlineSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssidTv1.setText(builder);
			ssidTv1.setMovementMethod(LinkMovementMethod.getInstance());
		}
		lyBack = (LinearLayout) findViewById(R.id.back_ly);
		lyBack.setOnClickListener(this);
		lyProgress = (LinearLayout) findViewById(R.id.ly_progress);
		lyProgress = (LinearLayout) findViewById(R.id.ly_progress);
		tvTips = (TextView) findViewById(R.id.tv_tips);
		// ivProgress and mRoundProgressBar are the views that the counter thread and message 7
		// update.
		ivProgress = (ImageView) findViewById(R.id.iv1);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		
	}
	@Override
	protected void onSuccess(ConfigStatus configStatus) {
		// Stored so that scanRun can accept a scanned device by its MAC when its sn does not
		// match.
		configMac = configStatus.mac;
		// Single mode shows the device MAC in the success text; multiple mode shows the timeout text.
		if (me.deviceCountMode == DEVICE_COUNT_ONE) {
			Toast.makeText(me, String.format(me.getString(R.string.tip_device_config_success), configStatus.mac), Toast.LENGTH_SHORT).show();
		}else if(me.deviceCountMode == DEVICE_COUNT_MULTIPLE){
			Toast.makeText(me,me.getString(R.string.tip_timeout), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Empty, so a timeout reported by the base class changes nothing here; the result screen comes
	 * only from message 7.
	 */
	@Override
	protected void onSingleConfigTimeout() {
		
	}
	@Override
	protected void onDismissConfigDialog() {
		
	}
	@Override
	protected void onShowConfigDialog() {
		// Hides the keyboard from the password field before the form is swapped for the progress
		// panel.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
    	imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
    	configDialog();
	}
	
	/**
	 * Empty: the success text is shown by onSuccess as a toast instead.
	 */
	@Override
	protected void onShowDeviceConfigSuccessMsg(String message) {
		
	}

	@Override
	protected void onShowWifiNotConnectedMsg() {
		
	}
	
	private ImageView ivProgress;
	private RoundProgressBar mRoundProgressBar;
	private String isWhatReco;
	/**
	 * "0" until scanRun finds a match. It is written on the pool thread and read by the handler on
	 * the UI thread, and message 5 resets it to "0".
	 */
	private String isSuccess = "0";
	/**
	 * Seconds counted by the wait thread. It is never reset here, so it keeps its last value for
	 * the life of the activity.
	 */
	private int progress = 0;
	private void configDialog(){
		// Swaps the input form for the progress scroll view before the counter starts.
		ly2.setVisibility(View.GONE);
		scrollView3.setVisibility(View.VISIBLE);
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				// one step per second; tips at 10 and 20, LAN scan at 25, result at 45; a page
				// that is closing stops the run
				while(progress <= 45 && !isFinishing()){
					// The increment comes before the checks, so the steps run 1 to 46: message 7
					// goes out at step 45 and the loop ends after step 46.
					progress++;
					System.out.println(progress);
					mRoundProgressBar.setProgress(progress);
					// Step 10 posts configroute3_tip3 and step 20 posts configroute3_tip2, both as
					// message 6, which tvTips shows.
					if(progress == 10 || progress == 20){
						Message m = new Message();
						if(progress == 20){
							m.obj = getString(R.string.configroute3_tip2);
						}else{
							m.obj = getString(R.string.configroute3_tip3);
						}
						m.what = 6;
						handler.sendMessage(m);
					}
					if(progress == 45){
						// Message 7 reports whatever isSuccess holds at that moment; a match found
						// by the scan after this point posts its own 7.
						handler.sendEmptyMessage(7);
					}
					if(progress == 25){
						// The scan starts at step 25 on a pool thread; with its 3 s listening
						// window it normally ends long before step 45.
						ThreadPoolUtils.execute(scanRun);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
		
	}
	
	
	private ScanUdpthread scanUdp;
	private String remoteIp;
	/**
	 * Set by onSuccess. While it is null, equalsIgnoreCase(null) is false, so only an sn match can
	 * mark success.
	 */
	private String configMac;
	Runnable scanRun = new Runnable() {
		@Override
		public void run() {
			try {
				WifiManager wifiManager = (WifiManager) me.getSystemService(Context.WIFI_SERVICE);  
		        WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		        int ipAddress = wifiInfo.getIpAddress();  
		        String localIp = (ipAddress & 0xFF) + "." +  
		        		(ipAddress >> 8 & 0xFF) + "." +  
		        		(ipAddress >> 16 & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
				GetBroadcastAddr gba = new GetBroadcastAddr(localIp);
				remoteIp = gba.getBroadCast();
				if(!"0.0.0.255".equals(remoteIp)){
					scanList = new ArrayList<ScanBean>();
					// scanList is handed to ScanUdpthread, and only what it holds after the 3 s
					// wait is checked below.
					scanUdp = new ScanUdpthread(scanList,remoteIp);
					scanUdp.ConnectSocket();
					scanUdp.sendDataScan();
					Thread.sleep(3000);
					scanUdp.DisConnectSocket();
				}else{
					scanList = new ArrayList<ScanBean>();
					Thread.sleep(2000);
				}
				if(scanList.size() > 0){
					String addSn =  userP
							.getAddSn();
					for(int i=0;i<scanList.size();i++){
						String scannedSn = scanList.get(i).getSn();
						Logger.d("scan sn" + scannedSn);
						// A match with the stored sn, or with the MAC that answered SmartConfig, marks
						// success before message 7, since the handler reads isSuccess; a duplicate sn
						// in the list sends 7 again.
						if(addSn.equals(scannedSn) || scanList.get(i).getMac().equalsIgnoreCase(configMac)){
							isSuccess = "1";
							handler.sendEmptyMessage(7);
						}
					}
				}
			} catch (Exception e) {
				// Any failure sets the interrupt flag again on the pool thread and closes the
				// socket; isSuccess keeps its value, so message 7 shows the unknown result.
				Thread.currentThread().interrupt();
				scanUdp.DisConnectSocket();
			}
		}
	};
	/**
	 * Replaced with a fresh list on each scan run before it is passed to ScanUdpthread.
	 */
	private List<ScanBean> scanList = new ArrayList<ScanBean>();
	/**
	 * Built during the activity's construction, so its messages run on the UI thread; this is how
	 * the worker threads change views. Codes: 1 joined, 2 join failed, 3 joining, 4 and 5 close
	 * the dialog, 6 tip text, 7 final result.
	 */
	private  Handler handler = new  Handler(){
		@Override 
		public  void  handleMessage(Message msg)  { 
			switch (msg.what)  {  
				case  1:
					progressBar.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
					break;
				case 2:
					progressBar.setVisibility(View.GONE);
					connectingTv.setText(getResources().getString(R.string.config_method_3_tv_1));	
					break;
				case 3:
					iv.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					connectingTv.setText(selectWifiBean.getSsid());	
					break;
				case 4:
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), getString(R.string.configroute3_tip4), 2000).show();
					// Saves the password under the SSID shown on screen, so a later visit fills it
					// in through getPwdByRouterSsid.
					userP.setPwdByRouterSsid(ssidTv1.getText().toString(), pwdEt.getText().toString());
					MainActivity.getInstance().goDevicePage();
					break;
				case 5:
					dialog.dismiss();
					// The end prompt appears only when no match was found; a success only clears
					// the flag for the next round.
					if("0".equals(isSuccess)){
						endDialog();
					}else{
						isSuccess = "0";
					}
					break;
				case 6:
					tvTips.setText((String)msg.obj);
					break;
				case 7:
					if("0".equals(isWhatReco)){
						tv3.setText(getString(R.string.configroute3_tip5));
					}
					// The progress image and panel are finished for both outcomes; only the result
					// panel differs.
					ivProgress.setImageResource(R.drawable.config_progress5);
					lyProgress.setVisibility(View.GONE);
					if("1".equals(isSuccess)){
						lySuccess.setVisibility(View.VISIBLE);
					}else{
						lyUnknowResult.setVisibility(View.VISIBLE);
						// A count of "2" is written by reConfig, so a second unknown result offers
						// manual setup through showFailedTwiceDialog.
						if("2".equals(UserPreference.initInstance(getApplicationContext())
								.getConfigCount())){
							showFailedTwiceDialog();
						}
					}
					break;
			default:
				break;
			} 
			super.handleMessage(msg); 
		} 
	};
	
	
	/**
	 * Confirm leaves for the device page through MainActivity; cancel only closes the prompt and
	 * stays on this page.
	 */
	private void endDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(getResources().getString(R.string.config_method_2_end));
		// 添加确定按钮
		builder.setPositiveButton(getResources().getString(R.string.config_method_2_end_1), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				MainActivity.getInstance().goDevicePage();
			}
		});

		// 添加取消按钮
		builder.setNegativeButton(getResources().getString(R.string.config_method_2_end_2), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of wifiList: position 3 highlights and selects
		// wifiList.get(2).
		adapter.setCurrentPosition(position - 1);    
		adapter.notifyDataSetInvalidated(); 
		selectWifiBean = wifiList.get(position -1);
		// The manual-entry row, in either language, does nothing here.
		if("手动输入...".equals(selectWifiBean.getSsid())||"Enter Manually...".equals(selectWifiBean.getSsid())){
				
		}else{
				// A network whose isOpen is neither "YES" nor null is treated as secured: with
				// isHasPwd "0" the user is asked for a password, otherwise the password stored in
				// the bean is used.
				if(!"YES".equals(selectWifiBean.getIsOpen()) && selectWifiBean.getIsOpen() != null){
					if("0".equals(selectWifiBean.getIsHasPwd())){
						showPasswordPop();
					}else{
						progressBar.setVisibility(View.VISIBLE);
						iv.setVisibility(View.GONE);
						connectingTv.setText(selectWifiBean.getSsid());	
						new Thread(){
							@Override
							public void run() {
								System.out.println("已保存密码="+selectWifiBean.getSsid());
								wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), selectWifiBean.getPwd(), 3));
									try {
										// Gives the join 8 s, then a fresh WifiAdmin reads the
										// connection; an empty SSID or IP 0 counts as a failure.
										Thread.sleep(8000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									wifiAdmin = new WifiAdmin(getApplicationContext());
									if(wifiAdmin.getSSID() == null || "".equals(wifiAdmin.getSSID()) || 
											"0".equals(wifiAdmin.getIpAddress()+"")){
											handler.sendEmptyMessage(2);
									}else{
										// getSSID may return the name in quotes: "\"Home\"" splits
										// into ["", "Home"], so ssidParts[1] is the bare name. A quoted
										// name that differs sends no message.
										String[] ssidParts =wifiAdmin.getSSID().split("\""); 
										if(ssidParts.length > 1){
											String  bareSsid = ssidParts[1];
											if(bareSsid.equals(selectWifiBean.getSsid())){
												// The password is saved for this SSID only when the
												// joined SSID equals the chosen one.
												userP.setPwdBySsid(selectWifiBean);
												handler.sendEmptyMessage(1);
											}
										}else{	
											if(wifiAdmin.getSSID().equals(selectWifiBean.getSsid())){
												userP.setPwdBySsid(selectWifiBean);
												handler.sendEmptyMessage(1);
											}else{
												handler.sendEmptyMessage(2);
											}
										}
									}
								super.run();
							}
						}.start();
					}
				}else{
					// Open networks, and those with a null isOpen, join with the placeholder
					// password and flag type 1, and message 3 shows the spinner at once.
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), "XXX", 1));
					handler.sendEmptyMessage(3);
					new Thread(){
						@Override
						public void run() {
							if(wifiList.size() > 0){
								try {
									// After 25 s any connection with an IP counts as success,
									// whichever SSID it is on.
									Thread.sleep(25000);
									wifiAdmin = new WifiAdmin(getApplicationContext());
									if(wifiAdmin.getSSID() != null && !"".equals(wifiAdmin.getSSID()) && 
											!"0".equals(wifiAdmin.getIpAddress()+"")){
										handler.sendEmptyMessage(1);
									}else{
										handler.sendEmptyMessage(2);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							super.run();
						}
						}.start();
				}
		}
	}
	
	/**
	 * Joins selectWifiBean with the password typed in the popup, or as an open network when the
	 * field is empty, then after 15 s runs the same SSID check as onItemClick and reports 1 or 2.
	 * Any exception ends it without a message.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				if(bottomPopNetMsgPwdEt.getText().toString() != null && 
						!"".equals(bottomPopNetMsgPwdEt.getText().toString())){
					selectWifiBean.setPwd(bottomPopNetMsgPwdEt.getText().toString());
					System.out.println("此时有密码="+selectWifiBean.getSsid());
					
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), selectWifiBean.getPwd(), 3));
				}else{
					System.out.println("此时无密码");
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), "XXX", 1));
				}
				Thread.sleep(15000);
				System.out.println("15秒");
				wifiAdmin = new WifiAdmin(getApplicationContext());
				if(wifiAdmin.getSSID() == null || "".equals(wifiAdmin.getSSID()) || 
						"0".equals(wifiAdmin.getIpAddress()+"")){
				
						handler.sendEmptyMessage(2);
				}else{
					System.out.println("ssid="+wifiAdmin.getSSID());
					String[] ssidParts =wifiAdmin.getSSID().split("\""); 
					if(ssidParts.length > 1){
						String  bareSsid = ssidParts[1];
						if(bareSsid.equals(selectWifiBean.getSsid())){
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						}
					}else{	
						if(wifiAdmin.getSSID().equals(selectWifiBean.getSsid())){
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Clears sn, then shows the password popup for selectWifiBean. The view is inflated once and
	 * reused, while a new focusable PopupWindow is built each time.
	 */
	private void showPasswordPop(){	
		sn = null;
		LayoutInflater layoutIn = (LayoutInflater)  getSystemService(LAYOUT_INFLATER_SERVICE);
		if(inputPwdView == null){
			inputPwdView = layoutIn.inflate(R.layout.config_pop_input_net_msg, null);
			bottomPopNetMsgSsid = (TextView) inputPwdView.findViewById(R.id.config_page_net_msg_ssid_tv);
		}
		bottomPopNetMsgSsid.setText(selectWifiBean.getSsid());
		bottomPopNetMsgPwdEt = (EditText) inputPwdView.findViewById(R.id.config_page_net_msg_pwd_et);
		Button  btn2 = (Button) inputPwdView.findViewById(R.id.config_page_net_msg_ok_btn);
		btn2.setOnClickListener(this);
		popupWindowBottomPasswordInput=new PopupWindow(inputPwdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowBottomPasswordInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowBottomPasswordInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		popupWindowBottomPasswordInput.setAnimationStyle(R.style.popuStyle);
		popupWindowBottomPasswordInput.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBottomPasswordInput.showAtLocation((View) this.findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);
		// Dims the main screen; onDismiss restores it because this activity is registered as the
		// dismiss listener.
		MainActivity.getInstance().changeBgBlack();
		popupWindowBottomPasswordInput.setOnDismissListener(this);
		wifiAdmin = new WifiAdmin(getApplicationContext());
		if(wifiAdmin.getSSID() != null){
			// sn comes from the current SSID: "AP_1234" gives "1234", while "Home_5G" or "Home"
			// keeps the whole SSID.
			if(wifiAdmin.getSSID().split("_").length > 1){
				if(wifiAdmin.getSSID().split("_")[0].equals("AP")){
					System.out.println("是AP类型的ssid");
					sn = wifiAdmin.getSSID().split("_")[1];
				}else{
					sn = wifiAdmin.getSSID();
				}
			}else{
				System.out.println("不是AP类型的ssid");
				sn = wifiAdmin.getSSID();
			}
		}
		System.out.println("当前ssid为:"+ sn+"///"+wifiAdmin.getSSID());
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ssid1){
			// The SDK string is parsed as a number: above 10 the general settings screen opens,
			// otherwise the wireless settings screen.
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 10) {
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}else if(v.getId() == R.id.back_ly){
			// Back goes to ConfigRouter0 and finishes this page, the same exit that onKeyDown uses
			// for the back key.
			startActivity(new Intent(getApplicationContext(), ConfigRouter0.class));
			finish();
			if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5){
	    		  overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
	    	  }
		}
	}

	@Override
	public void onDismiss() {
		MainActivity.getInstance().changeBgCommon();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the event unconsumed after finish().
		if(keyCode == KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(getApplicationContext(), ConfigRouter0.class));
			finish();
			if(Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5){
	    		  overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
	    	}
		}
		return false;
	}
	
	/**
	 * Reads pwdEt itself rather than s; both hold the same text, so the button tracks whether the
	 * password is empty.
	 */
	class AddTextChanged implements TextWatcher{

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
			if(pwdEt.getText().length() > 0){
				connectBtn.setEnabled(true);
			}else{
				connectBtn.setEnabled(false);
			}
		}
		
	}
	/**
	 * Both buttons only close the notice; no state changes.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(getResources().getString(R.string.device_del_content));
		// 添加确定按钮
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// 添加取消按钮
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {

					}
				});
		builder.show();
	}
	
	/**
	 * Every retry writes the same value "2" rather than a count, so any unknown result after a
	 * retry shows the failed-twice dialog.
	 */
	public void reConfig(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setConfigCount("2");
		startActivity(new Intent(getApplicationContext(), ConfigRouter1.class));
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}
	
	/**
	 * Opens manual setup without finishing, so back returns to this page; one, two, three and help
	 * follow the same pattern for their help pages.
	 */
	public void handConfig(View view) {
		startActivity(new Intent(getApplicationContext(), ConfigHand1.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	public void one(View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter3help1.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	public void two(View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter3help2.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	public void three(View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter3help3.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	public void help(View view) {
		startActivity(new Intent(getApplicationContext(), ConfigRouter2help.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	/**
	 * Goes to MainActivity and finishes this page, so back does not return to the result screen.
	 */
	public void success(View view) {
		Intent i = new Intent(getApplicationContext(),MainActivity.class);
		startActivity(i);
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	private void showFailedTwiceDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.common_attatoin));
		builder.setMessage(getString(R.string.config_route3_error_twice_tip));
		builder.setPositiveButton(getResources().getString(R.string.iknow),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getString(R.string.config_router3_page_tip9), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialoginterface, int i) {
				startActivity(new Intent(getApplicationContext(),
						ConfigHand1.class));
				if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
			}
		});
		builder.show();
	}
}
