/*
 * Lets the user add a device by typing its serial and device password, then binds it to the
 * current account on a background thread and turns the server's result code into a dialog on the
 * main thread. The ok button starts the flow: it shows a progress dialog and queues runnable. On
 * success, runnable also sends an icon and name change and then posts message 1 to handler.
 * handler cancels the progress dialog, and on success it stores Wi-Fi passwords under SSIDs built
 * from the serial, sets a device kind from the serial and opens ConfigRouter1. isFinished keeps
 * handler from touching the UI after onDestroy.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.config.activity.ConfigRouter1;
import com.yz.rc.config.activity.WifiBean;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.device.http.HttpModifyDeviceIcon;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.util.StringUtil;

import java.util.Set;

public class HanderInputActivity extends Activity implements View.OnClickListener, TagAliasCallback{
	
	private LinearLayout backLy; //返回
	private TextView okTv;
	
	private String deviceId;
	
	private UserPreference userP;
	
	private LinearLayout snLy,pwdLy;
	
	private EditText snEt,pwdEt;
	
	
	/**
	 * Created anew on each ok tap before the bind starts, and cancelled first by every handler
	 * case from 1 to 8.
	 */
	private CustomDialog dialog;
	
	private String timezone;
	private int zone;
	
	private RelativeLayout rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.device_add_device_hander_input_page);
		
		initView();
		
	}
	
	private void initView(){
		rl = (RelativeLayout)super.findViewById(R.id.rl);
		
		userP = UserPreference.initInstance(getApplicationContext());
		
		// A null id fails the second test and an empty id fails the first, so both lead to a new
		// 32-character random id. The new id is saved, so later launches reuse it.
		if(!"".equals(userP.getDeviceId()) && userP.getDeviceId() != null){
			deviceId = userP.getDeviceId();
		}else{
			deviceId = new DeviceId().getRandomString(32);
			userP.setDeviceId(deviceId);
		}
		
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		okTv = (TextView)super.findViewById(R.id.ok_tv);
		okTv.setOnClickListener(this);
		
		snLy = (LinearLayout)super.findViewById(R.id.username_ly);
		pwdLy = (LinearLayout)super.findViewById(R.id.pwd_ly);
		
		
		snEt = (EditText)super.findViewById(R.id.sn_et);
		// Both fields get the same watcher logic, so the ok button is checked again whenever
		// either field changes.
		snEt.addTextChangedListener(new AddTextChanged());
		snEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Gaining focus highlights this field and resets the other field's background, so
				// only one border shows as focused at a time.
				if(hasFocus){
					snLy.setBackgroundResource(R.drawable.et_bg_focus);
					pwdLy.setBackgroundResource(R.drawable.et_bg_co);
				}else{
					snLy.setBackgroundResource(R.drawable.et_bg_co);
				}
			}
		});
		pwdEt = (EditText)super.findViewById(R.id.pwd_et);
		pwdEt.addTextChangedListener(new AddTextChanged());
		pwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(hasFocus){
					pwdLy.setBackgroundResource(R.drawable.et_bg_focus);
					snLy.setBackgroundResource(R.drawable.et_bg_co);
				}else{
					pwdLy.setBackgroundResource(R.drawable.et_bg_co);
				}
			}
		});

	}
	/**
	 * Runs on ThreadPoolUtils, off the main thread, so it touches views only to read text and
	 * reports through handler. Result "1" leads to message 1 (sent by changeNameToPlug), "10" to
	 * 3, "23" to 4 and "24" to 5. Any other value, including null or empty, and an exception lead
	 * to 2.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				
				HttpBind httpB = new HttpBind(getApplicationContext());
				String result = httpB.bind(userP.getUserId(), snEt.getText().toString(),
						pwdEt.getText().toString(), userP.getUserToken());
				if(result != null && !"".equals(result)){
					if("1".equals(result)){
						// The config flag is set before the icon call. changeNameToPlug posts
						// message 1 whether or not the rename succeeds, so on a bind result of 1
						// only an exception thrown from it leads to message 2.
						userP.setConfigInfoFlag("1");
						changeNameToPlug(snEt.getText().toString());
					}else if("10".equals(result)){
						//设备密码错误
						handler.sendEmptyMessage(3);
					}else if("23".equals(result)){
						//该设备已被注册
						handler.sendEmptyMessage(4);
					}else if("24".equals(result)){
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(2);
					}
				}else{
					handler.sendEmptyMessage(2);
				}
				
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
				// Sets the interrupt flag on the pool thread after the failure has already been
				// posted.
				Thread.currentThread().interrupt();
			}
		}
	};
	 /**
	  * Set in onDestroy. While it is true, handler drops every message, so a bind result that
	  * arrives after the screen closes opens no dialog.
	  */
	 private boolean isFinished=false; 
	/**
	 * Created without a Looper argument, so it is tied to the thread that builds the activity, the
	 * main thread. That is why runnable can post here and the dialogs are built on the UI thread.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(isFinished)return;
			switch (msg.what) {
			case 1:
				//succ
				dialog.cancel();
				//存储ssid:pwd
				WifiBean recoWifi = new WifiBean();
				// The same password is saved under two SSID forms, the prefix plus the serial with
				// and without an underscore; for example, serial 0212 gives Reco0212 and
				// Reco_0212.
				recoWifi.setSsid("Reco"+snEt.getText().toString());
				recoWifi.setPwd(pwdEt.getText().toString());
				userP.setPwdBySsid(recoWifi);
				//同时存一份Reco_
				WifiBean recoUnderscoreWifi = new WifiBean();
				recoUnderscoreWifi.setSsid("Reco_"+snEt.getText().toString());
				recoUnderscoreWifi.setPwd(pwdEt.getText().toString());
				userP.setPwdBySsid(recoUnderscoreWifi);
				
				userP.setAddSn(snEt.getText().toString());
				//提示去配置网络
				AlertDialog.Builder build = new AlertDialog.Builder(HanderInputActivity.this);
				build.setTitle(getString(R.string.capture_activity_title1));
				build.setMessage(getString(R.string.capture_activity_msg2));
				
				build.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//根据序列号判断设备类型
						String sn = snEt.getText().toString();
						// A serial shorter than two characters sets no kind and stays on this
						// screen.
						if(sn.length() < 2){
							return;
						}
						// The first two characters pick the kind: 02 gives 1, 00 or 01 give 0, 03
						// gives 2, 07 gives 3, 08 gives 4 and 09 gives 5.
						if(sn.substring(0, 2).equals("02")){
							UserPreference.initInstance(getApplicationContext()).setIsWhatReco("1");
						}else if("00".equals(sn.substring(0, 2)) || "01".equals(sn.substring(0, 2))){
							UserPreference.initInstance(getApplicationContext()).setIsWhatReco("0");
						}else{
							if("03".equals(sn.substring(0, 2))){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("2");
							}else if("07".equals(sn.substring(0, 2))){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("3");
							}else if("08".equals(sn.substring(0, 2))){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("4");
							}else if("09".equals(sn.substring(0, 2))){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("5");
							}else if(!StringUtil.isNumeric(sn)){
								return;
							}else if(Long.parseLong(sn) >= 900000001 && Long.parseLong(sn) <= 900999999 || 
									Long.parseLong(sn) >= 904000001 && Long.parseLong(sn) <= 904999999 ||
									Long.parseLong(sn) >= 900000000 && Long.parseLong(sn) <= 900002000){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("2");
							}else if(Long.parseLong(sn) >= 901000001 && Long.parseLong(sn) <= 901999999 || 
									Long.parseLong(sn) >= 905000001 && Long.parseLong(sn) <= 905999999){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("4");
							}else if(Long.parseLong(sn) >= 902000001 && Long.parseLong(sn) <= 902999999 || 
									Long.parseLong(sn) >= 906000001 && Long.parseLong(sn) <= 906999999){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("3");
							}else if(Long.parseLong(sn) >= 903000001 && Long.parseLong(sn) <= 903999999 || 
									Long.parseLong(sn) >= 907000001 && Long.parseLong(sn) <= 907999999){
								UserPreference.initInstance(getApplicationContext()).setIsWhatReco("5");
							}else{
								// A number outside every range also stays on this screen, with no
								// kind set.
								return;
							}
						}
						// Only a serial that set a kind reaches this point. This screen then
						// finishes, so going back does not return to it.
						startActivity(new Intent(getApplicationContext(), ConfigRouter1.class));
						finish();
						//设置动画
						if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){  
							  overridePendingTransition(R.anim.zoomin, R.anim.slide_right);  
						}
					}
				});
				
				build.show();
				
				break;
				
			// Cases 2 to 8 differ only in their message text. Each cancels the progress dialog and
			// shows a one-button alert that just dismisses itself.
			case 2:
				//failed
				dialog.cancel();
				AlertDialog.Builder builder1 = new AlertDialog.Builder(HanderInputActivity.this);
				builder1.setTitle(getString(R.string.common_add_failed));
				builder1.setMessage("\n"+getString(R.string.common_add_failed)+"\n");
				builder1.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
				builder1.show();
				break;
			case 3:
				dialog.cancel();
				AlertDialog.Builder builder2 = new AlertDialog.Builder(HanderInputActivity.this);
				builder2.setTitle(getString(R.string.common_add_failed));
				builder2.setMessage("\n"+getString(R.string.hander_input_activity_dialog_device_pwd_error)+"\n");
				builder2.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
				builder2.show();
				break;
			case 4:
				dialog.cancel();
				AlertDialog.Builder builder3 = new AlertDialog.Builder(HanderInputActivity.this);
				builder3.setTitle(getString(R.string.common_add_failed));
				builder3.setMessage("\n"+getString(R.string.common_device_has_been_registered)+"\n");
				builder3.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
				builder3.show();
				break;
			case 5:
				dialog.cancel();
				AlertDialog.Builder builder4 = new AlertDialog.Builder(HanderInputActivity.this);
				builder4.setTitle(getString(R.string.common_add_failed));
				builder4.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail3)+"\n");
				builder4.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
				builder4.show();
				break;
			case 6:
				dialog.cancel();
				AlertDialog.Builder builder5 = new AlertDialog.Builder(HanderInputActivity.this);
				builder5.setTitle(getString(R.string.common_add_failed));
				builder5.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail4)+"\n");
				builder5.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
				builder5.show();
				break;
			case 7:
				dialog.cancel();
				AlertDialog.Builder builder6 = new AlertDialog.Builder(HanderInputActivity.this);
				builder6.setTitle(getString(R.string.common_add_failed));
				builder6.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail5)+"\n");
				builder6.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
				builder6.show();
				break;
			case 8:
				dialog.cancel();
				AlertDialog.Builder builder7 = new AlertDialog.Builder(HanderInputActivity.this);
				builder7.setTitle(getString(R.string.common_add_failed));
				builder7.setMessage("\n"+getString(R.string.handler_input_activity_label_success_add_detail6)+"\n");
				builder7.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
				});
				builder7.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	protected void onDestroy() {
		// Set before super, so handler ignores messages posted by a bind still running on the
		// pool.
		isFinished=true;
		super.onDestroy();
	}
	/**
	 * Runs on the worker thread inside runnable. It asks the server to set icon index 1 and the
	 * name Plug for the serial, and only a result of 1 updates the local preferences. Message 1 is
	 * posted either way, and exceptions propagate to runnable, which then posts 2.
	 */
	private void changeNameToPlug(String sn) throws Exception{
		HttpModifyDeviceIcon hmdi = new HttpModifyDeviceIcon(getApplicationContext());
		String result = hmdi.modifyIcon(userP.getUserId(), sn, "1", "Plug", userP.getUserToken());
		if("1".equals(result)){
			userP.setDeviceInconIndex("1");
			userP.setCurrDeviceName("Plug");
		}
		
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back opens AddDeviceActivity and finishes this screen, the same path as the hardware
		// back key in onKeyDown.
		case R.id.back_ly:
			//返回
			startActivity(new Intent(getApplicationContext(), AddDeviceActivity.class));
			finish();
			//设置动画
			if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){  
				  overridePendingTransition(R.anim.zoomin, R.anim.slide_right);  
			}
			break;
			
		case R.id.ok_tv:
			//完成
			
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			// Hides the keyboard using the password field's window token before the progress
			// dialog appears.
			imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
			
			// A new dialog replaces the field on each tap. handler cancels whichever instance is
			// current when the result arrives.
			dialog = new CustomDialog(this, R.style.AskDialogStyle, 
					CustomDialog.AlertType.DIALOG_BIND);
			dialog.show();
			
			//添加设备
			ThreadPoolUtils.execute(runnable);
			break;
		}
	}
	
	/**
	 * Left empty, so no tag or alias result is acted on.
	 */
	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//返回
			startActivity(new Intent(getApplicationContext(), AddDeviceActivity.class));
			finish();
			//设置动画
			if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){  
				  overridePendingTransition(R.anim.zoomin, R.anim.slide_right);  
			}
		}
		// Returns false for every key, including back after the custom navigation, so the event is
		// not reported as handled.
		return false;
	}
	
	
	/**
	 * 输入变化时更新完成按钮状态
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
			// Ok is enabled only when the serial has 1 to 12 characters and the password has at
			// least one. For example, a 13-character serial or an empty password disables it.
			if(snEt.getText().length()>=1 && snEt.getText().length()<=12 && 
					pwdEt.getText().length()>=1){
				okTv.setEnabled(true);
			}else{
				okTv.setEnabled(false);
			}
		}
	}
}
