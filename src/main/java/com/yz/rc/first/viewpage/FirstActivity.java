/*
 * Checks the login or phone fields on the main thread, shows a CustomDialog, then runs the
 * matching Runnable through ThreadPoolUtils. Each Runnable reports a numeric what-code to the
 * shared handler, which dismisses the dialog and then navigates or shows a toast. The fields
 * dialog and userP are shared by the click, the worker and the handler. A click always assigns and
 * shows dialog before queuing the worker, so the handler has one to dismiss. A successful login
 * stores name, password, uid, token and the login flags in UserPreference before the main screen
 * is started.
 */
package com.yz.rc.first.viewpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.user.activity.VerfiryActivity;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.HttpPhoneLoginTrouble;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;

/**
 * The login screen: a user name and password through login1.7, or a mobile number that gets an SMS
 * code for VerfiryActivity.
 */
public class FirstActivity extends Activity implements OnClickListener {
	private EditText nameEt;
	private EditText pwdEt;
	private EditText phoneEt;
	private CustomDialog dialog;
	private UserPreference userP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView: Android rejects window features once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_page);
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(getApplicationContext());
		nameEt = (EditText) findViewById(R.id.name_et);
		pwdEt = (EditText) findViewById(R.id.pwd_et);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.sms_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Both fields must be non-empty, and nothing is trimmed, so a single space passes this
			// check.
			if (nameEt.getText().length() == 0 || pwdEt.getText().length() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.first_input_empty), 2000).show();
				return;
			}
			// A new dialog is made on every click, and the handler dismisses whichever one the
			// field holds last.
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOGIN);
			dialog.show();
			ThreadPoolUtils.execute(loginRunnable);
			break;
		case R.id.sms_btn:
			// An empty number gets its own message before the format check by
			// StringUtils.isMobileNO runs.
			if (phoneEt.getText().length() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.first_phone_empty), 2000).show();
				return;
			}
			if (!StringUtils.isMobileNO(phoneEt.getText().toString())) {
				Toast.makeText(getApplicationContext(), getString(R.string.register_verfity_tip5), 2000).show();
				return;
			}
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_FORGETPWD);
			dialog.show();
			ThreadPoolUtils.execute(smsRunnable);
			break;
		default:
			break;
		}
	}

	/** Answers 0 logged in, 1 refused, 2 no answer. */
	private Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String name = nameEt.getText().toString();
				String pwd = pwdEt.getText().toString();
				// The device id kept in UserPreference is sent along with the credentials.
				UserResult result = new HttpLogin(getApplicationContext()).login(name, pwd, userP.getDeviceId());
				// Only result code "1" counts as success; a non-null result with any other code
				// becomes what 1, and a null result becomes what 2.
				if (result != null && "1".equals(result.getResultCode())) {
					userP.setUserName(name);
					userP.setPwd(pwd);
					userP.setUserId(result.getUid());
					userP.setUserToken(result.getToken());
					// Auto-login "1" and login type 0 mark a name-and-password login; all of this
					// is stored before message 0 is posted, so it is in place when MainActivity
					// starts.
					userP.setAutoLoginFlag("1");
					userP.setLoginType(0);
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(result != null ? 1 : 2);
				}
			} catch (Exception e) {
				// Any exception, including one from the HTTP call, is reported the same way as a
				// missing answer.
				handler.sendEmptyMessage(2);
			}
		}
	};

	/** Answers 3 code sent, 4 not sent. */
	private Runnable smsRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				UserResult result = new HttpPhoneLoginTrouble(getApplicationContext())
						.requestPhoneVertifyCode(phoneEt.getText().toString());
				handler.sendEmptyMessage(result != null && "1".equals(result.getResultCode()) ? 3 : 4);
			} catch (Exception e) {
				handler.sendEmptyMessage(4);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code closes the dialog first, because every message follows a click that set
			// dialog.
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				// Finishing removes the login screen from the back stack, so back from the main
				// screen does not return here.
				finish();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), getString(R.string.common_login_failed), 2000).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), getString(R.string.other_login_handler_msg5), 2000).show();
				break;
			case 3:
				Intent intent = new Intent(getApplicationContext(), VerfiryActivity.class);
				// VerfiryActivity receives the number under the extra key "num", and this screen
				// stays open beneath it.
				intent.putExtra("num", phoneEt.getText().toString());
				startActivity(intent);
				break;
			case 4:
				Toast.makeText(getApplicationContext(), getString(R.string.first_sms_failed), 2000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
