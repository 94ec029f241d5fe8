/*
 * Takes a non-empty password and sends it on a worker in a fresh SelfInfo whose other fields are
 * left unset. On result "1", the worker stores the phone number as the user name, together with
 * the password, in UserPreference. The handler then closes the dialog and either opens
 * MainActivity in a new, cleared task or shows a failure toast and stays.
 */
package com.yz.rc.more.activity;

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
import com.yz.rc.more.http.HttpModifyUserInfo;

/**
 * After an SMS login: the phone number's account sets its password (modify_user_info, flag "2"),
 * then the main screen opens. Its name for a later login is the phone number.
 */
public class PhoneNumberAccountResetPwd extends Activity implements OnClickListener {
	private EditText pwdEt;
	private CustomDialog dialog;
	private UserPreference userP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_phone_reset_pwd_page);
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(getApplicationContext());
		pwdEt = (EditText) findViewById(R.id.pwd_et);
		findViewById(R.id.btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			// There is no minimum length here, so a one-character password is accepted.
			if (pwdEt.getText().length() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.phone_reset_pwd_empty), 2000).show();
				return;
			}
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_COMMIT);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		default:
			break;
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// result stays null when the request throws, and the handler treats that like any
			// answer other than "1".
			String result = null;
			String pwd = pwdEt.getText().toString();
			try {
				SelfInfo selfInfo = new SelfInfo();
				selfInfo.setPwd(pwd);
				result = new HttpModifyUserInfo(getApplicationContext()).modifyUserInfo(userP.getUserId(),
						userP.getUserToken(), selfInfo, "2");
			} catch (Exception e) {
			}
			// Preferences are written on the worker before the message is posted, so they are in
			// place by the time MainActivity opens.
			if ("1".equals(result)) {
				userP.setUserName(userP.getUserPhone());
				userP.setPwd(pwd);
			}
			// The raw result travels in obj; the handler compares it with "1" using equals, which
			// also copes with null.
			handler.obtainMessage(0, result).sendToTarget();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if ("1".equals(msg.obj)) {
				// The login and code screens below it are left behind.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.phone_reset_pwd_failed), 2000).show();
			}
			super.handleMessage(msg);
		}
	};
}
