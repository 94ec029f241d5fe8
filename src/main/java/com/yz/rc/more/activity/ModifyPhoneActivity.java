/*
 * Takes the user's current phone number from the launching intent, shows it in a hint, and asks
 * for a new one. When the new number passes StringUtils.isMobileNO, a progress dialog opens. A
 * background task then sends the user id, token and new number through HttpBindPhone.modifyMobile
 * and reports back to handler with message 1 for success or 2 for failure. On success the
 * verification screen is started with the old number as "phone" and the new one as "num", and this
 * screen finishes. The back control and back key just finish with the exit animation.
 */
package com.yz.rc.more.activity;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpBindPhone;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;

public class ModifyPhoneActivity extends Activity implements OnClickListener {

	
	private LinearLayout backLy;
	
	private TextView resettingTv;
	private EditText phoneEt;
	private TextView tv;
	private String phoneStr;
	/**
	 * Progress dialog created on each valid submit. The handler cancels it when message 1 or 2
	 * arrives, and those messages are only posted after it exists.
	 */
	private CustomDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_phone_page);
		initView();
	}
	

	private void initView() {
		// Old number from the caller. It fills the hint and is passed on to the verification
		// screen, whose back navigation returns here with it.
		phoneStr=getIntent().getStringExtra("phone");
		backLy=(LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		tv=(TextView)super.findViewById(R.id.tv);
		tv.setText(String.format(getString(R.string.modify_phone_tip1), phoneStr));
		resettingTv=(TextView)super.findViewById(R.id.reset_tv);
		resettingTv.setOnClickListener(this);
		phoneEt=(EditText)super.findViewById(R.id.email_et);
		// Keeps the submit text enabled only while the field holds at least one character.
		phoneEt.addTextChangedListener(new AddTextChanged());
		
	}
	private void dialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.diagnosis_send_email_pop_alarm_title_tv));
		builder.setMessage(getResources().getString(R.string.user_pwd_dialog_compete_send_content_tv));
		
		builder.setPositiveButton(getResources().getString(R.string.user_pwd_dialog_compete_send_ok_tv), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		      case R.id.back_ly:
				finish();
				if(Integer.valueOf(Build.VERSION.SDK) > 5){
					overridePendingTransition(R.anim.zoomin,
							R.anim.slide_right);
				}
		      break;
		      case R.id.reset_tv :
		    	  //隐藏软件盘 
		    	  InputMethodManager imm = (InputMethodManager)super.getSystemService(Context.INPUT_METHOD_SERVICE);  
		    	     imm.hideSoftInputFromWindow(phoneEt.getWindowToken() , 0);   
		    	     // An invalid number stops here before any dialog or request, so the handler
		    	     // never sees it.
		    	     if (!StringUtils.isMobileNO(phoneEt.getText().toString())) {
							Toast.makeText(getApplicationContext(), getString(R.string.modify_phone_tip3), 1000).show();
							return;
						}
		    	     dialog = new CustomDialog(this, R.style.AskDialogStyle,
							CustomDialog.AlertType.DIALOG_FORGETPWD);
					dialog.show();
					// The request goes through ThreadPoolUtils. Its outcome reaches the views only
					// through handler messages 1 and 2.
					ThreadPoolUtils.execute(runnable);
		      break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			if(Integer.valueOf(Build.VERSION.SDK) > 5){
				overridePendingTransition(R.anim.zoomin,
						R.anim.slide_right);
			}
		}
		return false;
	}
	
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
			if(phoneEt.getText().length()>=1){
				resettingTv.setEnabled(true);
			}else {
				resettingTv.setEnabled(false);
			}
			
		}
		
	}
	
	/**
	 * 线程请求向新手机号发送验证码
	 */
	Runnable runnable= new Runnable() {
		@Override
		public void run() {
			try {
				HttpBindPhone bindPhone= new HttpBindPhone(getApplicationContext());
				UserResult result = bindPhone.modifyMobile(
						UserPreference.initInstance(getApplicationContext()).getUserId(),
						UserPreference.initInstance(getApplicationContext()).getUserToken(), phoneEt.getText().toString());
				// Result code "1" posts message 1; any other code, no result or an exception
				// posts 2.
				if (result != null && "1".equals(result.getResultCode())) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			}
		}
	};
	/**
	 * Created as a field while the activity is built on the UI thread, so this Handler uses that
	 * thread's looper. Messages posted by the background task are therefore handled where views
	 * may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: 
				dialog.cancel();
                // Both numbers are read before finish. "phone" is the old number and "num" the new
                // one, the keys ModifyPhoneVerfiryActivity reads.
                Intent intent=new Intent(getApplicationContext(),ModifyPhoneVerfiryActivity.class);
                intent.putExtra("phone", phoneStr);
                intent.putExtra("num", phoneEt.getText().toString());
                startActivity(intent);
                finish();
                // The forward transition uses slide_left/zoomout, the counterpart of the
                // zoomin/slide_right pair used when leaving backwards.
                if(Integer.valueOf(Build.VERSION.SDK) > 5){
					overridePendingTransition(R.anim.slide_left,
							R.anim.zoomout);
				}
				break;
			case 2: // 错误消息
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getString(R.string.modify_phone_tip2), 2000).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
