/*
 * Second step of changing the phone number. It receives the new number as "num" and the old one as
 * "phone", shows the new number masked, and asks for the six-digit code. A resend countdown runs
 * on the handler through messages 3, 4 and 5, which the handler posts to itself. Submitting starts
 * a background task that sends the code and both numbers through HttpBindPhone.verify and posts 1
 * or 2 back. The handler then cancels the progress dialog and either reports success and finishes
 * or shows an error. Leaving by the back control or back key reopens ModifyPhoneActivity with the
 * old number.
 */
package com.yz.rc.more.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.more.http.HttpBindPhone;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;

public class ModifyPhoneVerfiryActivity extends Activity implements OnClickListener {

	
	private LinearLayout backLy;
	
	private TextView resettingTv;
	private TextView tvTips;
	private EditText codeEt;
	private Button btn;
	private TextView tv;
	private String num;
	private String phone;
	private CustomDialog dialog;
	/**
	 * Seconds left on the resend countdown. Message 3 shows it and counts it down, and confirming
	 * the resend dialog resets it to 60.
	 */
	private int time=60;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_verify_page);
		initView();
	}
	

	private void initView() {
		num=getIntent().getStringExtra("num");
		phone=getIntent().getStringExtra("phone");
		backLy=(LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		btn=(Button) this.findViewById(R.id.btn);
		btn.setOnClickListener(this);
		resettingTv=(TextView)super.findViewById(R.id.reset_tv);
		tv=(TextView)super.findViewById(R.id.tv);
		tvTips=(TextView)super.findViewById(R.id.tv_tips);
		tvTips.setOnClickListener(this);
		// Masks the middle of the new number by showing characters 0 to 2 and 7 onward; for
		// "12345678901" the parts are "123" and "8901". num must be at least seven characters
		// long, or substring throws.
		tv.setText(String.format(getString(R.string.modify_phone_verfity_tip1), num.substring(0, 3),num.substring(7, num.length())));
		// Starts the countdown as soon as the screen is built, with time at 60.
		handler.sendEmptyMessage(3);
		codeEt=(EditText)super.findViewById(R.id.et);
		codeEt.addTextChangedListener(new AddTextChanged());
		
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
		    	  // Back reopens ModifyPhoneActivity, with the old number it shows, before finishing
		    	  // this screen.
		    	  startActivity(new Intent(getApplicationContext(), ModifyPhoneActivity.class).putExtra("phone", phone));
					finish();
					if (Integer.valueOf(Build.VERSION.SDK) > 5) {
						overridePendingTransition(R.anim.zoomin,
								R.anim.slide_right);
					}
			 break;
		      case R.id.tv_tips :
		    	  showResendDialog();
			 break;
		      case R.id.btn :
		      case R.id.reset_tv :
		    	  //隐藏软件盘 
		    	  InputMethodManager imm = (InputMethodManager)super.getSystemService(Context.INPUT_METHOD_SERVICE);  
		    	     imm.hideSoftInputFromWindow(codeEt.getWindowToken() , 0);   
		    	     // On the reset_tv path the text is checked with StringUtils.isMobileNO and
		    	     // FirstActivity is opened. This screen is not finished and no request is
		    	     // sent.
		    	     if(v.getId()==R.id.reset_tv){
		    	    	 if (!StringUtils.isMobileNO(codeEt.getText().toString())) {
		 					Toast.makeText(getApplicationContext(), getString(R.string.modify_phone_verfity_tip5), 1000).show();
		 					return;
		 				}
		 				startActivity(new Intent(getApplicationContext(),FirstActivity.class));
		 				if(Integer.valueOf(Build.VERSION.SDK) > 5){
		 					overridePendingTransition(R.anim.slide_left,
		 							R.anim.zoomout);
		 				}
		    	     }
		    	     else {
		    	    	 // The btn path requires exactly six characters; any other length shows a
		    	    	 // toast and sends nothing.
		    	    	 if (codeEt.getText().toString().length()!=6) {
		 					Toast.makeText(getApplicationContext(), getString(R.string.modify_phone_verfity_tip6), 1000).show();
		 					return;
		 				}
		 				dialog = new CustomDialog(this, R.style.AskDialogStyle,
		 						CustomDialog.AlertType.DIALOG_FORGETPWD);
		 				dialog.show();
		 				ThreadPoolUtils.execute(runnable);
					}
		      break;
		}
		
	}
	/**
	 * Asks before restarting the countdown. Confirming resets time to 60 and posts 5, which greys
	 * out and disables the tip and restarts message 3. Cancel does nothing.
	 */
	private void showResendDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.modify_phone_verfity_tip7));
		builder.setMessage(getString(R.string.modify_phone_verfity_tip8));
		
		builder.setPositiveButton(getResources().getString(R.string.ok), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
				 time=60;
				 handler.sendEmptyMessage(5);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(getApplicationContext(), ModifyPhoneActivity.class).putExtra("phone", phone));
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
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
			// Enables reset_tv, not btn, once the code field has at least one character.
			if(codeEt.getText().length()>=1){
				resettingTv.setEnabled(true);
			}else {
				resettingTv.setEnabled(false);
			}
			
		}
		
	}
	
	/**
	 * 线程提交验证码，完成新手机号的验证
	 */
	Runnable runnable= new Runnable() {
		@Override
		public void run() {
			try {
				HttpBindPhone bindPhone= new HttpBindPhone(getApplicationContext());
				// Sends the typed code with the new number and the old one. Code "1" posts 1;
				// any other code, no result or an exception posts 2.
				UserResult result = bindPhone.verify(
						codeEt.getText().toString(),num,phone);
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
	 * Created with the activity on the UI thread, so the background task's messages 1 and 2 and
	 * the timer's own messages 3 to 5 all run on that thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// dialog is only created on the btn path, which is the only source of messages 1 and
			// 2, so it is set before these cases cancel it.
			case 1: //验证成功
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
                  getString(R.string.modify_phone_verfity_tip2), 2000).show();
                finish();
				break;
			case 2: // 错误消息
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.verfity_tip1),
						2000).show();
				break;
			case 3:
				// Each tick shows time, then decrements it and reschedules itself one second
				// later. Starting from 60 it shows 60 down to 0, 61 ticks in all. On the next tick
				// time is -1, so message 4 ends the count.
				if(time>=0){
					tvTips.setText(String.format(getString(R.string.modify_phone_verfity_tip3), time--));
					handler.sendEmptyMessageDelayed(3, 1000);
				}else {
					handler.sendEmptyMessage(4);
				}
				break;
			case 4:
				// When the countdown ends, the tip turns black and becomes clickable, so tapping
				// it opens the resend dialog through onClick.
				tvTips.setText(getString(R.string.modify_phone_verfity_tip4));
				tvTips.setTextColor(getResources().getColor(R.color.black));
				tvTips.setEnabled(true);
				break;
			case 5:
				// After a resend the tip is greyed and disabled, so it cannot be tapped again
				// until message 4 re-enables it.
				tvTips.setTextColor(getResources().getColor(R.color.hint_color));
				tvTips.setEnabled(false);
				handler.sendEmptyMessage(3);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
