/*
 * Lets the user pick which device to configure, either from a server list or by device type, and
 * records the choice in UserPreference before opening ConfigRouter1. Creating the screen resets
 * the config count, shows a loading dialog and runs the shared Runnable on ThreadPoolUtils. That
 * Runnable fills deviceList through HttpGetConfigDevice and posts codes, which the Handler turns
 * into a list adapter or a toast. The manager tab reloads the list, while the user tab hides it
 * and shows type buttons whose handlers store isWhatReco "0" to "6". Tapping a listed device
 * derives the same value from its serial number.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.http.HttpGetConfigDevice;
import com.yz.rc.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigRouter0 extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Codes posted by the Runnable; the Handler acts on REQUEST_SUCCESS, REQUEST_FAIL and
	 * REQUEST_SERVER_FAIL.
	 */
	private static final int REQUEST_SUCCESS = 1;
	private static final int REQUEST_FAIL = 2;
	private static final int REQUEST_NO_SN = 13;
	private static final int REQUEST_SERVER_FAIL = 14;
	private CustomDialog dialog;
	private LinearLayout backLy;
	private List<Device> deviceList;
	private ListView lv;
	private ConfigDeviceLvAdapter adapter;
	private UserPreference userP;
	private TextView userTv;
	private ImageView userBgIv,managerBgIv;
	private TextView managerTv;
	private TextView infoTv;
	private LinearLayout mLyByType=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏应用的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router0_page);
		this.initView();
	}

	private void initView() {
		userP=UserPreference.initInstance(this);
		// Resets the count kept in UserPreference to "0" each time this screen is created, before
		// any device is chosen.
		userP.setConfigCount("0");
		backLy=(LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(ConfigRouter0.this);
		mLyByType= (LinearLayout) findViewById(R.id.config_route_zero_ly_by_type);
		managerTv = (TextView) super.findViewById(R.id.manager_tv);
		managerTv.setOnClickListener(ConfigRouter0.this);
		userTv = (TextView) super.findViewById(R.id.user_tv);
		userTv.setOnClickListener(ConfigRouter0.this);
		managerBgIv = (ImageView) super.findViewById(R.id.managerbg_iv);
		userBgIv = (ImageView) super.findViewById(R.id.userbg_iv);
		infoTv = (TextView) super.findViewById(R.id.info_tv);
		lv=(ListView) super.findViewById(R.id.lv);
		// The first load starts at once with its own loading dialog, which must exist before the
		// Runnable runs because the Handler cancels it.
		dialog=new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnable);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			if(Integer.valueOf(Build.VERSION.SDK).intValue() > 5) 
				this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
			break;
		// Manager tab: highlights itself and shows the list in place of the type buttons. It
		// fetches the list again under a new loading dialog, which replaces the dialog field that
		// the Handler will cancel.
		case R.id.manager_tv:
			managerBgIv.setVisibility(View.VISIBLE);
			userBgIv.setVisibility(View.INVISIBLE);
			managerTv.setTextColor(getResources().getColor(R.color.common_bg));
			userTv.setTextColor(getResources().getColor(R.color.text_co));
			infoTv.setText(getString(R.string.configroute0_tip1));
			mLyByType.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			dialog=new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		// User tab: only swaps the highlight, the tip and the visibility; no request is made, and
		// the list keeps its last contents.
		case R.id.user_tv:
			managerBgIv.setVisibility(View.INVISIBLE);
			userBgIv.setVisibility(View.VISIBLE);
			userTv.setTextColor(getResources().getColor(R.color.common_bg));
			managerTv.setTextColor(getResources().getColor(R.color.text_co));
			infoTv.setText(getString(R.string.configroute0_tip2));
			mLyByType.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if(Integer.valueOf(Build.VERSION.SDK).intValue()>5)
    			this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
			return false;
		default:
			return false;
	}
	}
	/**
	 * Type buttons one to seven store isWhatReco "0" to "6" in order (four stores "3"), then open
	 * ConfigRouter1.
	 */
	public void one(View view){
		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("0");
		startToConfigRouter1();
	}
	public void two(View view){
		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("1");
		startToConfigRouter1();
	}
	public void three(View view){
		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("2");
		startToConfigRouter1();
	}
	public void four(View view){
		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("3");
		startToConfigRouter1();
	}
	public void five(View view){
		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("4");
		startToConfigRouter1();
	}
	public void six(View view){
		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("5");
		startToConfigRouter1();
	}
	public void seven(View view){
		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("6");
		startToConfigRouter1();
	}
	/**
	 * This screen is not finished, so Back from ConfigRouter1 returns here.
	 */
	private void startToConfigRouter1(){
		startActivity(new Intent(getApplicationContext(), ConfigRouter1.class));
		if(Integer.valueOf(Build.VERSION.SDK).intValue()>5)
			this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
	}
	Runnable runnable=new Runnable() {
        @Override
        public void run() {// 新建一个线程发送数据到服务器
            try {
            	HttpGetConfigDevice handDevice=new HttpGetConfigDevice(getApplicationContext());
            	deviceList=handDevice.getList(userP.getUserId(), userP.getUserToken());
            	// Holds the worker for at least a second after getList returns, before any message
            	// is posted, so the loading dialog stays up at least that long.
            	Thread.sleep(1000);
            	// A null list means failure; an empty list still counts as success and gives a
            	// list with no rows.
            	if(deviceList==null){
            		handler.sendEmptyMessage(REQUEST_FAIL);
            	}else if(deviceList.size()>0){
            		// Only the first device's error flag is checked; when it is "1", REQUEST_NO_SN
            		// is posted ahead of REQUEST_SUCCESS, so the list is still shown.
            		if("1".equals(deviceList.get(0).getIsErrData())){
            			handler.sendEmptyMessage(REQUEST_NO_SN);
            			handler.sendEmptyMessage(REQUEST_SUCCESS);
            		}else{
            			handler.sendEmptyMessage(REQUEST_SUCCESS);
            		}
            	}else{
            		handler.sendEmptyMessage(REQUEST_SUCCESS);
            	}
            } catch (Exception e) {
            	// On any exception the list becomes empty and REQUEST_SUCCESS still fires, so the
            	// dialog closes and the list shows no rows; REQUEST_SERVER_FAIL then shows the
            	// failure toast.
            	deviceList=new ArrayList<Device>();
            	handler.sendEmptyMessage(REQUEST_SUCCESS);
            	handler.sendEmptyMessage(REQUEST_SERVER_FAIL);
            	Thread.currentThread().interrupt(); 
            }
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_SUCCESS:// 数据获取成功
                	dialog.cancel();
                	// A new adapter is built over the current deviceList on each success, so
                	// positions in onItemClick index that same list.
                	adapter=new ConfigDeviceLvAdapter(getApplicationContext(), deviceList);
                	lv.setAdapter(adapter);
                	lv.setOnItemClickListener(ConfigRouter0.this);
                    break;
                case REQUEST_FAIL:
                case REQUEST_SERVER_FAIL:
                	dialog.cancel();
                	Toast.makeText(getApplicationContext(),getResources().getString(R.string.user_pwd_no_pwd),2000).show();
                	break;
            }
            super.handleMessage(msg);
        }
    };
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes deviceList directly. The SN is stored as the add SN before the type
		// is worked out, so it stays set even when no rule matches and the method returns early.
		Device d=deviceList.get(position);
		String sn=d.getSn();
		userP.setAddSn(sn);
		// Two-character prefixes are checked first: "02" gives "1", "00" or "01" give "0", "03"
		// gives "2", "07" "3", "08" "4", "09" "5" and "04" "6".
		if(sn.substring(0, 2).equals("02")){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("1");
		}else if("00".equals(sn.substring(0, 2))||"01".equals(sn.substring(0, 2))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("0");
		}else if("03".equals(sn.substring(0, 2))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("2");
		}else if("07".equals(sn.substring(0, 2))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("3");
		}else if("08".equals(sn.substring(0, 2))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("4");
		}else if("09".equals(sn.substring(0, 2))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("5");
		}else if("04".equals(sn.substring(0, 2))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("6");
		}else if(StringUtil.isNumeric(sn)&&((Long.parseLong(sn)>=900000001&&Long.parseLong(sn)<=900999999)||(Long.parseLong(sn)>=904000001&&Long.parseLong(sn)<=904999999)||(Long.parseLong(sn)>=900000000&&Long.parseLong(sn)<=900002000))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("2");
		}else if(StringUtil.isNumeric(sn)&&((Long.parseLong(sn)>=901000001&&Long.parseLong(sn)<=901999999)||(Long.parseLong(sn)>=905000001&&Long.parseLong(sn)<=905999999))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("4");
		}else if(StringUtil.isNumeric(sn)&&((Long.parseLong(sn)>=902000001&&Long.parseLong(sn)<=902999999)||(Long.parseLong(sn)>=906000001&&Long.parseLong(sn)<=906999999))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("3");
		}else if(StringUtil.isNumeric(sn)&&((Long.parseLong(sn)>=903000001&&Long.parseLong(sn)<=903999999)||(Long.parseLong(sn)>=907000001&&Long.parseLong(sn)<=907999999))){
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco("5");
		}else{
			// A serial that matches no rule leaves isWhatReco unchanged and does not open
			// ConfigRouter1.
			return;
		}
		startToConfigRouter1();
	}
}
