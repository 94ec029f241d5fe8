/*
 * Asks the user to confirm their current password before moving on to change it. The starting
 * intent carries a "type" string that picks the header image, and a "selfInfoList" of five strings
 * in the order username, password, email, photo, phone. The Next button runs the check on a pool
 * thread, which compares the MD5 of the typed text with the stored password and posts message 1 or
 * 2 to the handler. On the main thread the handler then either opens ChangePwdTwoActivity with the
 * same five strings or shows an error toast.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;

import java.util.ArrayList;

public class BindActivity extends Activity implements View.OnClickListener{
	private LinearLayout backLy;
	private Button nextBtn;
	private RelativeLayout suggestRl;
	private EditText pwdEt;
	
	ImageView iv;
	private UserPreference userP;
	private SelfInfo selfInfo=new SelfInfo();
	private SelfInfo selfInfoParam=new SelfInfo();
	private CustomDialog dialog;

	/**
	 * Replaced in onCreate by the "type" extra. "0" and "1" pick the header image; any other
	 * value, null included, leaves the image as the layout set it.
	 */
	private String flag="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_bind_page);
		Intent intent=this.getIntent();
		flag=intent.getStringExtra("type");
		// The list must hold at least five entries, since indexes 0 to 4 are read without a check.
		ArrayList<String> infoList=intent.getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(infoList.get(0));
		selfInfo.setPwd(infoList.get(1));
		selfInfo.setEmail(infoList.get(2));
		selfInfo.setPhoto(infoList.get(3));
		selfInfo.setPhone(infoList.get(4));

		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		userP=UserPreference.initInstance(this);
		backLy=(LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		pwdEt=(EditText)super.findViewById(R.id.pwd_et);
		pwdEt.addTextChangedListener(new AddTextChanged());
		nextBtn=(Button)super.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		suggestRl=(RelativeLayout)super.findViewById(R.id.suggestRl);
		suggestRl.setOnClickListener(this);
		iv=(ImageView)super.findViewById(R.id.iv);
		if("0".equals(flag)){
			iv.setImageResource(R.drawable.qq1);
		}else if("1".equals(flag)){
			iv.setImageResource(R.drawable.wb);
		}
		
	}
	
	/**
	 * 按钮事件处理
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_ly://跳转返回
			this.finish();
			// The custom exit transition is applied only when the reported API level is above 5,
			// here and in the other navigation paths.
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK)
					.intValue();
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.next_btn://跳转下一步
			// Fewer than six characters shows a tip instead of running the check. Example: typing
			// "abc" enables Next through the text watcher, but a click only shows this tip.
			if(this.pwdEt.getText().toString().length()<6){
				Toast.makeText(this.getApplicationContext(),
						getString(R.string.bind_tip2), 2000).show();
			}else{
				// The loading dialog stays up until the handler cancels it for either result.
				dialog = new CustomDialog(BindActivity.this,
						R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_LOADING);
				dialog.show();
				ThreadPoolUtils.execute(runnable);

			}

			break;
			case R.id.suggestRl://跳转辅助界面
				// Passes the same five-string list on to the helper screen.
				startActivity(new Intent(getApplicationContext(),AboutSeggestActivity.class).putStringArrayListExtra("selfInfoList",getIntent().getStringArrayListExtra("selfInfoList")));
				int sdkVersion1 = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
				if(sdkVersion1>5){
					overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
				}
				break;
				default:break;
		}
		
	}
	
	/**
	 * Runs off the main thread and only posts a message, leaving every view change to the handler.
	 * Any exception counts as a wrong password.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				if(MD5Utils.getMD5String(BindActivity.this.pwdEt.getText().toString()).equals(selfInfo.getPwd())){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			}

		}
	};
	
	/**
	 * Created on the main thread along with the activity, so its messages are handled there.
	 * Message 1 means the password matched; message 2 means it did not or the check failed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				// The list is rebuilt in the same five-entry order that onCreate read.
				Intent intent=new Intent(BindActivity.this.getApplicationContext(),ChangePwdTwoActivity.class);
				ArrayList<String> selfInfoList=new ArrayList<String>();
				selfInfoList.add(selfInfo.getUsername());
				selfInfoList.add(selfInfo.getPwd());
				selfInfoList.add(selfInfo.getEmail());
				selfInfoList.add(selfInfo.getPhoto());
				selfInfoList.add(selfInfo.getPhone());
				intent.putStringArrayListExtra("selfInfoList", selfInfoList);
				startActivity(intent);
				

				// Finishing here removes this screen from the back stack, so Back from the next
				// screen does not return to it.
				BindActivity.this.finish();

				int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK)
						.intValue();
				if (sdkVersion > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(
						BindActivity.this.getApplicationContext(),
						BindActivity.this.getString(R.string.bind_tip1), 2000)
						.show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 实体按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			int sdkVersion=Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if(sdkVersion>5){
				overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
			}
		}
		return false;
	}
	
	/**
	 * @description 密码输入监听，控制下一步按钮是否可用
	 *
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
			// Next is enabled as soon as the field holds one character; the six-character minimum
			// is checked only on click.
			if(BindActivity.this.pwdEt.getText().length()>=1){
				BindActivity.this.nextBtn.setEnabled(true);
			}else{
				BindActivity.this.nextBtn.setEnabled(false);
			}
			
		}
		
	}
}
