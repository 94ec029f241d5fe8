/*
 * Lets the phone join a camera's own Wi-Fi network. init starts runnableSearch on a pool thread,
 * which scans, keeps camera SSIDs, sorts them, attaches any saved password and posts message 1 so
 * handler builds or refreshes the XListView. Tapping a row either shows the password popup, whose
 * OK button starts runnable, or connects straight away on a new thread when a password is saved.
 * Either way the code waits 8 seconds, rechecks the connection, stores the password on success and
 * posts 2 or 3. Background work reaches views only through handler, but it replaces the shared
 * wifiList, selectWifiBean and wifiAdmin fields directly.
 */
package com.yz.rc.local.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.config.activity.ConfigChildLvAdapter;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.config.activity.WifiBean;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.device.ui.RefreshableView;
import com.yz.rc.diagnosis.activity.DiagnosisActivity;
import com.yz.rc.ui.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 实现功能：手机连接到摄像机的SSID
 * 该Activity用于连接摄像机的VAP，加入手机与摄像机通讯的局域网
 */
public class LocalHelpActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{

	//用于检测可用的wifi列表的滚动视图
	private ListView lv;
	
	private ListView wifiLv;
	
	// 网络SSID列表
	private List<String> apList = new ArrayList<String>();
	// wifi管理对象
	private WifiAdmin wifiAdmin;
	private List<ScanResult> scanResultsWifiList;
	// 当前选中的网络编号
	private int currentPosition = 3;
	
	// 可用的wifi列表（扫描到的）
	private List<WifiBean> wifiList;
	// 适配器
	private ConfigChildLvAdapter adapter;
	// 当前用户选中的SSID
	private WifiBean selectWifiBean;
	// UI相关的变量
	//连接上的wifi名称
	private TextView connectingTv;
	//连接成功的标识
	private ImageView okIv;
	//进度条
	private ProgressBar proBar;
	private ImageView progressBarIv;
	private LinearLayout loadingLy;
	//返回按钮
	private LinearLayout backLy;
	//布局装载器
	private LayoutInflater inflater; 	
	//加载容器
	private RelativeLayout loadRl;	

	// 输入wifi密码的视图
	private View inputPwdView;
	//wifi名
	private TextView bottomPopNetMsgSsid;
	//用户输入密码的文本框
	private EditText bottomPopNetMsgPwdEt;
	//用户点击“下一步”出现的提示视图
	private View popConfingView;
	//用户点击配置按钮出现的配置中提示
	private PopupWindow popupWindowBottomConfiging;
	//输入wifi密码的settip
	private PopupWindow popupWindowBottomPasswordInput;
	//手动输入ssid的setip
	private PopupWindow popupWindowBottomHanderInput;
	
	//手动输入时，相关的view
	private EditText nameEt;
	private EditText netPwdEt;
	private Button nextBtn;
	//按SSID存储wifi密码
	private UserPreference userP;
	//点击刷新按钮
	private Button refreshBtn; 
	RefreshableView refreshableView;
	
	//OK按钮
	private TextView configTv;
	
	// 获取到的Ap列表数据编号
	private String sn = null;
	/**
	 * Stays "0" until the first message 1 creates the adapter, then becomes "1". Later messages
	 * reuse that adapter, so this flag is what keeps adapter non-null in the refresh branch.
	 */
	private String isFirst = "0";
	//结果未知时的弹出窗口
	private PopupWindow popupWindowBottomUnknowResult;
	//成功后的弹出窗口
	private PopupWindow popupWindowBottomSuccess;
	/**
	 * 自定义下拉列表
	 */
	private MyListView wifiBeanPullDownLv;
	/**
	 *所有wifi集合
	 */
	private List<WifiBean> wifiBeanList;
	private XListView xList;
	private List<String> list = new ArrayList<String>();
	private CustomDialog cusDialog;
	/** 
     * 当Activity第一次创建的时候会被调用
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView below, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		super.setContentView(R.layout.local_help_page);
		
		init();
	};
	

	/**
	 * 初始化
	 */
	private void init(){
		
		// Holds passwords keyed by SSID. The search reads it to mark rows that already have a
		// password, and a successful connection writes to it.
		userP = UserPreference.initInstance(this);
		this.wifiAdmin = new WifiAdmin(this);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		//OK按钮
		configTv  = (TextView) super.findViewById(R.id.config_tv);
		configTv.setOnClickListener(this);
		proBar = (ProgressBar) super.findViewById(R.id.progressbar);
		okIv = (ImageView) super.findViewById(R.id.iv);
		connectingTv = (TextView) super.findViewById(R.id.connecting_tv);
		// The tick and name are shown only when an SSID is reported and the IP is not 0. An int
		// address of 0 becomes "0", which means no address yet.
		if(!"".equals(wifiAdmin.getSSID()) && wifiAdmin.getSSID()!=null && !"0".equals(wifiAdmin.getIpAddress()+"")){
			okIv.setVisibility(View.VISIBLE);
			connectingTv.setText(wifiAdmin.getSSID());
		}
		
		//初始化wifi列表
		xList = (XListView) findViewById(R.id.xListView);
		// A pull-to-refresh gesture calls onRefresh, which reruns runnableSearch.
		xList.setXListViewListener(this);
		//加载容器
		loadRl =(RelativeLayout) super.findViewById(R.id.load_rl);
		
		//执行纯子线程
		ThreadPoolUtils.execute(runnableSearch);
		
	}

	/**
	 * 搜索摄像机wifi，读取已保存的密码，生成wifi列表并通知界面刷新
	 */
	Runnable runnableSearch = new Runnable() {
		@Override
		public void run() {
			// Runs on a ThreadPoolUtils thread. It touches no views and only sends handler
			// messages.
			try {
				//打开wifi无线网络
				wifiAdmin.openWifi();
				//批量扫描wifi
				wifiAdmin.startScan();
				//获取wifi列表
				List<ScanResult> scanResultsWifiList = wifiAdmin.getWifiList();
				List<ScanResult> apWifiList = new ArrayList<ScanResult>();
				//筛选出摄像机wifi
				for (ScanResult scanResult : scanResultsWifiList) {
					// length > 3 keeps substring(0, 3) in range and requires more than the bare
					// prefix. For example, "Rec_A1" (6) is kept, while "Rec" (3), "rec_a1" (the
					// match is case-sensitive) and a 21-character name starting with "Rec" are
					// dropped.
					if(scanResult.SSID.length()>3 && scanResult.SSID.length()<20 &&"Rec".equals(scanResult.SSID.substring(0, 3))) {
						apWifiList.add(scanResult);
					}
				}
				//摄像机wifi列表根据wifi信号强度强弱排序
				if (apWifiList.size() > 0) {
					Collections.sort(apWifiList, new Comparator<ScanResult>() {
						@Override
						public int compare(ScanResult lhs, ScanResult rhs) {
							// The arguments are swapped, so the order is descending. A level of
							// -40 sorts before -70, putting the strongest signal first.
							return Integer.valueOf(rhs.level).compareTo(
									Integer.valueOf(lhs.level));
						}
					});
				}
				
				// A new list is built instead of clearing the old one, so the adapter keeps
				// showing the previous list until handler passes this one in.
				wifiList = new ArrayList<WifiBean>();
				for (ScanResult apResult : apWifiList) {
					WifiBean wifiBean = new WifiBean();
					//判断用户是否已经输入了wifi密码
					String pwd = userP.getPwdBySsid(apResult.SSID);
					// Only a non-empty saved password sets "1". onItemClick then skips the
					// password popup and connects directly.
					if(pwd!=null && !"".equals(pwd)){
						//已输入
						wifiBean.setIsHasPwd("1");
						wifiBean.setPwd(pwd);
					}else{
						//未输入
						wifiBean.setIsHasPwd("0");
					}
					wifiBean.setSsid(apResult.SSID);
					wifiBean.setStrength(apResult.level + "");
					String encrpy = apResult.capabilities;
					// Capabilities that are exactly "[WPS]" or shorter than 5 characters (such as
					// "") mark the network open. Anything longer, such as "[WPA2-PSK-CCMP][ESS]",
					// marks it encrypted. Any other 5-character string, such as "[ESS]", leaves
					// isOpen unset.
					if (encrpy.length() == 5) {
						if ("[WPS]".equals(encrpy)) {
							wifiBean.setIsOpen("YES");// 开放的网络
						}
					} else if (encrpy.length() > 5) {
						wifiBean.setIsOpen("NO");// 加密的网络
					} else {
						wifiBean.setIsOpen("YES");// 开放的网络
					}
					//添加到wifi列表中
					wifiList.add(wifiBean);
				}
				//等待用户刷新界面
				Thread.sleep(1500);
				// Both branches send 1, so an empty result still hides the loading view and stops
				// the refresh header.
				if (wifiList.size() > 0) {
					//发送列表加载更新命令
					handler.sendEmptyMessage(1);
				}else{
					//空跑
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// Any exception ends the search without message 1. The loading view then stays
				// visible and a pull-to-refresh header is not stopped.
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * 刷新wifi列表
	 */
	private void getWifiList(){
		//打开wifi无线网络
		wifiAdmin.openWifi();
		//批量扫描wifi
		wifiAdmin.startScan();
		//获取wifi列表
		List<ScanResult> scanResultsWifiList = wifiAdmin.getWifiList();
		List<ScanResult> apWifiList = new ArrayList<ScanResult>();
		//筛选出摄像机wifi
		for (ScanResult scanResult : scanResultsWifiList) {
			if(scanResult.SSID.length()>3 && scanResult.SSID.length()<20&& "Rec".equals(scanResult.SSID.substring(0, 3))) {
				apWifiList.add(scanResult);
			}
		}
		//摄像机wifi列表根据wifi信号强度强弱排序
		if (apWifiList.size() > 0) {
			Collections.sort(apWifiList, new Comparator<ScanResult>() {
				@Override
				public int compare(ScanResult lhs, ScanResult rhs) {
					return Integer.valueOf(rhs.level).compareTo(
							Integer.valueOf(lhs.level));
				}
			});
		}
		
		// Unlike runnableSearch, this runs on the caller's thread, does no saved-password lookup,
		// leaves isHasPwd unset, and sends message 1 only when at least one camera network is
		// found.
		wifiList = new ArrayList<WifiBean>();
		for (ScanResult apResult : apWifiList) {
			WifiBean wifiBean = new WifiBean();
			wifiBean.setSsid(apResult.SSID);
			wifiBean.setStrength(apResult.level + "");
			String encrpy = apResult.capabilities;
			if (encrpy.length() == 5) {
				if ("[WPS]".equals(encrpy)) {
					wifiBean.setIsOpen("YES");// 开放的网络
				}
			} else if (encrpy.length() > 5) {
				wifiBean.setIsOpen("NO");// 加密的网络
			} else {
				wifiBean.setIsOpen("YES");// 开放的网络
			}
			//添加到wifi列表中
			wifiList.add(wifiBean);
		}
		//等待用户刷新界面
		new Thread(){
			public void run() {
				try {
					Thread.sleep(1500);
					// Reads wifiList after the 1.5-second sleep, so a later assignment to the
					// field is what gets counted.
					if (wifiList.size() > 0) {
						//发送列表加载更新命令
						handler.sendEmptyMessage(1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}
	
	/**
	 * 弹出输入密码框 
	 */
	private void showPasswordPop() {
		// Cleared first, then derived again from the current connection at the end of this method.
		sn = null;
		// 弹出密码设置提示框
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The layout is inflated only while inputPwdView is null. The OK handler nulls it, so each
		// new prompt starts with an empty password field.
		if (inputPwdView == null) {
			// 获取输入网络信息布局的视图
			inputPwdView = layoutIn.inflate(R.layout.config_pop_input_net_msg, null);
			bottomPopNetMsgSsid = (TextView) inputPwdView.findViewById(R.id.config_page_net_msg_ssid_tv);
		}
		//设置wifi名
		bottomPopNetMsgSsid.setText(selectWifiBean.getSsid());
		bottomPopNetMsgPwdEt = (EditText) inputPwdView.findViewById(R.id.config_page_net_msg_pwd_et);
		Button btn2 = (Button) inputPwdView.findViewById(R.id.config_page_net_msg_ok_btn);
		btn2.setOnClickListener(this);
		// The last argument makes the popup focusable, which the password EditText needs to
		// receive typing.
		popupWindowBottomPasswordInput = new PopupWindow(inputPwdView,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		//将输入法框顶上去
		popupWindowBottomPasswordInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); 
		popupWindowBottomPasswordInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 弹出动画
		popupWindowBottomPasswordInput.setAnimationStyle(R.style.popuStyle);
		// 这个参数是为了点击空白地方能够关闭popupwindow
		popupWindowBottomPasswordInput.setBackgroundDrawable(new BitmapDrawable()); 
		//这里设置显示PopupWindow的View
		popupWindowBottomPasswordInput.showAtLocation((View) findViewById(R.id.local_connect_page_layout), Gravity.BOTTOM, 0, 0);
		// Dims the activity to half opacity while the popup is open. onDismiss, registered just
		// below, restores it to 1.
		WindowManager.LayoutParams lp = LocalHelpActivity.this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		LocalHelpActivity.this.getWindow().setAttributes(lp);
		popupWindowBottomPasswordInput.setOnDismissListener(this);
		// A fresh WifiAdmin is created so the SSID read below reflects the current connection.
		wifiAdmin = new WifiAdmin(this);
		if (wifiAdmin.getSSID() != null) {
			// For example, "AP_12345" gives sn "12345", "Cam_01" keeps the whole "Cam_01", and
			// "Cam" (no underscore) also keeps the whole name.
			if(wifiAdmin.getSSID().split("_").length>1){
				if(wifiAdmin.getSSID().split("_")[0].equals("AP")){
					sn = wifiAdmin.getSSID().split("_")[1];
				}else{
					sn = wifiAdmin.getSSID();
				}
			}else{
				sn = wifiAdmin.getSSID();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {//返回
			finish();
			// Build.VERSION.SDK is a string parsed to an int. The exit animation is applied only
			// when it is above 5.
			if(Integer.valueOf(Build.VERSION.SDK)>5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		} else if (v.getId() == R.id.config_page_net_msg_ok_btn) {//点击ok键
			//提交配置
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden using the password field's window token before the popup
			// holding it is dismissed.
			imm.hideSoftInputFromWindow(bottomPopNetMsgPwdEt.getWindowToken(), 0);
			// 设置popWindow弹出窗体可点击消失
			popupWindowBottomPasswordInput.dismiss();
			// Clearing inputPwdView does not clear bottomPopNetMsgPwdEt, which runnable still
			// reads after this point.
			inputPwdView = null;
			// The progress state is shown right away on the main thread. The result arrives later
			// through handler message 2 or 3.
			proBar.setVisibility(View.VISIBLE);
			okIv.setVisibility(View.GONE);
			connectingTv.setText(selectWifiBean.getSsid());
			//保存wifi相关信息，开始联网
			ThreadPoolUtils.execute(runnable);
		}else if(v.getId() == R.id.config_page_configing_cancel_btn){//点击取选择
			//设置popWindow弹出窗体可点击消失
			popupWindowBottomConfiging.dismiss();
			//清除view内容
			popConfingView = null;
			popupWindowBottomConfiging =null;
		} else if(v.getId() == R.id.diagnosis_btn){//点击诊断按钮
			Intent intent = new Intent(getApplicationContext(),DiagnosisActivity.class);
			startActivity(intent);
		} else if(v.getId()==R.id.repeat_btn){//点击刷新按钮
			popupWindowBottomUnknowResult.dismiss();
		} else if(v.getId()==R.id.ok_btn){//点击ok的按钮 成功后的界面类
			//结束
			popupWindowBottomSuccess.dismiss();
			popupWindowBottomSuccess = null;
			this.finish();
			//API 10以上打开系统设置，否则打开无线设置
			// Above API 10 this opens the general settings screen; otherwise it opens the wireless
			// settings screen.
			if (Build.VERSION.SDK_INT > 10){
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			} else{
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		} else {
			v.getId();
		}
	}
	
	/**
	 * Connects to selectWifiBean using the typed password, then checks once after a fixed 8-second
	 * wait.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				//用户输入了密码则按加密网络连接，否则按开放网络连接
				if(!(bottomPopNetMsgPwdEt.getText().toString()==null || "".equals(bottomPopNetMsgPwdEt.getText().toString()))){
					// The password is copied into the bean first so that userP.setPwdBySsid stores
					// it if the check succeeds.
					selectWifiBean.setPwd(bottomPopNetMsgPwdEt.getText().toString());
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), selectWifiBean.getPwd(), 3));
				}else{
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(),"XXX", 1));
				}
				//停留8秒，等待连接成功
				Thread.sleep(8000);
				//创建新的对象
				wifiAdmin = new WifiAdmin(getApplicationContext());
				// The check runs once, after the fixed 8-second wait. The password is stored only
				// when the phone is then on the selected SSID (quotes removed) with a non-zero IP,
				// so a password that fails to connect is never saved.
				if (wifiAdmin.getSSID()!=null && wifiAdmin.getSSID().replace("\"", "").equals(selectWifiBean.getSsid()) && !"0".equals(wifiAdmin.getIpAddress()+"")) {
					//同步存储新的密码
					userP.setPwdBySsid(selectWifiBean);
					//发送更新命令
					handler.sendEmptyMessage(2);
				}else{
					//发送更新命令
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				// An exception here, including an interrupted sleep, sends no message. The
				// progress bar then stays visible and nothing is saved.
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * 用户更新界面的Handler
	 */
	private Handler handler = new Handler() {
		// This Handler is created during field initialisation, on the thread that builds the
		// Activity. Background runnables therefore change views only through these messages.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 更新列表
				/**
				 * 第一次刷新
				 */
				if ("0".equals(isFirst)) {
					//消掉等待视窗
					loadRl.setVisibility(View.GONE);
					// The first list load swaps the loading view for a new adapter and registers
					// this activity as the item click listener.
					adapter = new ConfigChildLvAdapter(getApplicationContext(), wifiList);
					xList.setAdapter(adapter);
					xList.setOnItemClickListener(LocalHelpActivity.this);
					isFirst = "1";
				} else {
					adapter.setWifiBeanList(wifiList);
					adapter.notifyDataSetChanged();
					// Later loads come from pull-to-refresh, so the header is stopped and stamped
					// with the refresh time.
					xList.stopRefresh();
					xList.setRefreshTime(getString(R.string.xlistview_header_just_now));
				}
				break;
			case 2:// 连接成功
				proBar.setVisibility(View.GONE);		
				okIv.setVisibility(View.VISIBLE);	
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.local_help_success), 2000).show();
				// A successful connection closes this screen.
				LocalHelpActivity.this.finish();
				if(Integer.valueOf(Build.VERSION.SDK)>5){
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 3:// 连接失败
				proBar.setVisibility(View.GONE);	
				// A failed connection keeps the screen open so another network can be tried. The
				// tick is not restored.
				connectingTv.setText(getString(R.string.confighand2_not_connected));
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.local_help_fail), 2000).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onDismiss() {
		// Undoes the 0.5 dimming set when the password popup opened.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if(Integer.valueOf(Build.VERSION.SDK)>5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		// Returns false for every key, including after finishing on Back.
		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		// The tapped position is off by one from wifiList: position 1 maps to index 0. The same
		// index is passed to the adapter to highlight the row.
		if(wifiList.size()>0){
			//选择一个wifi列表项后的反映
			selectWifiBean = wifiList.get(position-1);
			adapter.setCurrentPosition(position-1);
			adapter.notifyDataSetChanged();
			// A bean whose SSID equals the localized or English manual-entry text does nothing
			// here.
			if(getString(R.string.common_input_manual).equals(selectWifiBean.getSsid())||"Enter Manually...".equals(selectWifiBean.getSsid()) ){// 手动输入情况
			} else {
				// "0" opens the password popup. Any other value, such as "1" from a saved
				// password, connects immediately using the stored password.
				if ("0".equals(selectWifiBean.getIsHasPwd())) {// 未保存密码的情况
					//1.用户未输入wifi密码时，提示输入wifi密码
					//2.弹出对话框，让用户输入密码
					//3.连接成功后保存wifi密码
					showPasswordPop();
				} else {
					proBar.setVisibility(View.VISIBLE);		
					okIv.setVisibility(View.GONE);	
					connectingTv.setText(selectWifiBean.getSsid());
					new Thread(){
						public void run() {
							// Uses a new Thread rather than the pool. The connect, 8-second wait
							// and check match runnable, and on success the same password is stored
							// again.
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), selectWifiBean.getPwd(), 3));
							try {
								Thread.sleep(8000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							//创建新的对象
							wifiAdmin = new WifiAdmin(getApplicationContext());
							if (wifiAdmin.getSSID()!=null && wifiAdmin.getSSID().replace("\"", "").equals(selectWifiBean.getSsid()) && !"0".equals(wifiAdmin.getIpAddress()+"")) {
								//同步存储新的密码
								userP.setPwdBySsid(selectWifiBean);
								//发送更新命令
								handler.sendEmptyMessage(2);
							}else{
								//发送更新命令
								handler.sendEmptyMessage(3);
							}
							super.run();
						};
					}.start();
					
				}
			}
		}
	
		
		
	}


	/**
	 * Reruns the full search. Its message 1 goes through the refresh branch, which stops the pull
	 * header.
	 */
	@Override
	public void onRefresh() {
		//搜索wifi
		ThreadPoolUtils.execute(runnableSearch);
	}


	/**
	 * Does nothing, so a load-more gesture has no effect.
	 */
	@Override
	public void onLoadMore() {
		
	}
	
	
}
