/*
 * Runs the feedback form. It receives the user's info list from AboutActivity and prefills the
 * email and username fields. It also shows device model and Android release. A text watcher
 * enables the submit button only while content, email and username are all non-empty. On submit,
 * the content length and email format are checked, then a loading dialog is shown and runnable
 * posts the feedback on the thread pool. Its result reaches handler, which either closes the page
 * or shows a toast.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpSuggest;
import com.yz.rc.user.util.EmailCheck;

import java.util.ArrayList;

/**
 * 帮助与客服界面
 */
public class AboutSeggestActivity extends Activity implements View.OnClickListener {

	private LinearLayout backLy;

	private RelativeLayout suggestRl;

	private SelfInfo selfInfo = new SelfInfo();

	private SelfInfo selfInfoParam = new SelfInfo();

	private EditText contentEt;
	private EditText emailEt;
	private TextView commitTv;
	private TextView phoneTypeTv;
	private EditText usernameEt;
	private CustomDialog dialog;

	private UserPreference userP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_seggest_page);
		// 通过intent传过来的个人信息
		ArrayList<String> infoList = this.getIntent()
				.getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(infoList.get(0));
		selfInfo.setPwd(infoList.get(1));
		selfInfo.setEmail(infoList.get(2));
		selfInfo.setPhoto(infoList.get(3));

		// Both fields now point to the same object. The setters called on submit change selfInfo
		// too, and the first SelfInfo created for selfInfoParam is discarded.
		selfInfoParam = selfInfo;

		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		commitTv = (TextView) super.findViewById(R.id.commit_tv);
		commitTv.setOnClickListener(this);

		contentEt = (EditText) super.findViewById(R.id.content_et);
		contentEt.addTextChangedListener(new AddTextChanged());

		emailEt = (EditText) super.findViewById(R.id.email_et);
		emailEt.addTextChangedListener(new AddTextChanged());
		emailEt.setText(selfInfo.getEmail());
		
		usernameEt = (EditText) super.findViewById(R.id.username_et);
		usernameEt.addTextChangedListener(new AddTextChanged());
		usernameEt.setText(selfInfo.getUsername());
		
		
		phoneTypeTv = (TextView) super.findViewById(R.id.phoneType_tv);
		// Shown as, for example, "Pixel 5-Android13". This text is sent with the feedback as the
		// phone type.
		phoneTypeTv.setText(Build.MODEL+"-Android"+android.os.Build.VERSION.RELEASE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_ly:
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
			
		case R.id.commit_tv:
			// More than 200 characters are rejected with a toast and nothing is sent. Exactly 200
			// is allowed.
			if(contentEt.getText().length()>200){
				Toast.makeText(
						AboutSeggestActivity.this.getApplicationContext(),
						getResources().getString(
								R.string.more_feedback_dialog_words_error),
						2000).show();
			}else {
				// The email and username are copied into selfInfoParam only after the email passes
				// EmailCheck. An invalid address changes nothing.
				if (EmailCheck.isEmail(emailEt.getText().toString())) {
					// 邮箱
					selfInfoParam.setEmail(emailEt.getText().toString());
					// 名字
					selfInfoParam.setUsername(usernameEt.getText().toString());
					
					dialog = new CustomDialog(this, R.style.AskDialogStyle,
							CustomDialog.AlertType.DIALOG_LOADING);
					dialog.show();
					ThreadPoolUtils.execute(runnable);
				} else {
					Toast.makeText(
							AboutSeggestActivity.this.getApplicationContext(),
							getResources().getString(
									R.string.more_feedback_dialog_email_error),
							2000).show();
				}
			}
			break;

		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 点击了返回键。
		{
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}

	/**
	 * Sends the user id, token, selfInfoParam, phone type text and feedback content. Only the
	 * result string "1" counts as success; null, any other value or an exception all post 2.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpSuggest httpSuggest = new HttpSuggest(
						getApplicationContext());
				String result = httpSuggest.suggest(userP.getUserId(),
						userP.getUserToken(), selfInfoParam, phoneTypeTv.getText().toString(), contentEt.getText().toString());
				if (result != null && "1".equals(result)) {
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
	 * Code 1 closes the page with the back animation. Code 2 keeps the form open with the typed
	 * text so the user can retry. Both cancel the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				finish();
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					AboutSeggestActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(
						AboutSeggestActivity.this.getApplicationContext(),
						getResources().getString(R.string.user_pwd_no_pwd),
						2000).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * One instance is attached to each of the three fields, so editing any of them re-evaluates
	 * the submit button.
	 */
	class AddTextChanged implements  TextWatcher{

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
			// The check reads all three fields, not just the one that changed. With the prefilled
			// email and username, typing any content enables submit.
			if(contentEt.getText().length()>=1 && 
					emailEt.getText().toString().length()>=1 &&
					usernameEt.getText().length()>=1){
				commitTv.setEnabled(true);
			}else{
				commitTv.setEnabled(false);
			}
		}
		
	}
}
