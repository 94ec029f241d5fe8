/*
 * Lets the user type the SMS code sent to a phone number and log in with it directly. initView
 * takes the number from the launching intent, loads or creates a 32-character device id, records
 * the time zone and starts a 60-second resend countdown by posting message 3. The submit button
 * checks that the code has six characters, shows a progress dialog and runs the runnable on a pool
 * thread. The runnable posts message 1 or 2 back to the handler, which on the main thread closes
 * the dialog and either saves the login state and opens the reset-password screen or shows an
 * error toast.
 */
package com.yz.rc.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.TagAliasCallback;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.more.activity.PhoneNumberAccountResetPwd;
import com.yz.rc.user.http.HttpPhoneLoginTrouble;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;
import com.yz.rc.util.TimeZoneUtils;

import java.util.Set;

public class VerfiryActivity extends Activity implements View.OnClickListener,
		TagAliasCallback {

	private LinearLayout backLy;
	private Button btn;
	private EditText codeEt;
	private TextView tv;
	private String num;
	/**
	 * Created anew on each submit; handler cases 1 and 2 cancel it, so they rely on a submit
	 * having run first.
	 */
	private CustomDialog dialog;
	/**
	 * Seconds left in the resend countdown; message 3 shows the value and then decrements it, and
	 * confirming the resend dialog sets it back to 60.
	 */
	private int time = 60;
	private UserPreference userP;
	/**
	 * Sent as push_sn with the code; kept in UserPreference so the same value is reused on later
	 * launches.
	 */
	private String deviceId;
	private String mTimeZone = null;
	/**
	 * Countdown label that also starts a resend; handler messages 3, 4 and 5 change its text,
	 * colour and enabled state.
	 */
	private TextView tvTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_verify_page);
		initView();
	}

	/**
	 * Runs on a pool thread and touches no views except to read the code text. It reports back
	 * only through the handler: 1 when the server code is "1" (uid and token are saved first), and
	 * 2 for a null result, any other code or an exception.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			UserResult result;
			try {
				result = new HttpPhoneLoginTrouble(getApplicationContext())
						.vertifyPhoneVertifyCode(codeEt.getText().toString(),
								num, mTimeZone, deviceId);
				if (result != null && "1".equals(result.getResultCode())) {
					UserPreference
							.initInstance(getApplicationContext()).setUserId(
									result.getUid());
					UserPreference
							.initInstance(getApplicationContext()).setUserToken(
									result.getToken());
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

	private void initView() {

		num = getIntent().getStringExtra("num");
		userP = UserPreference.initInstance(this);
		// A stored id that is empty or missing is replaced by a new random 32-character one and
		// saved, so later launches take the else branch.
		if ("".equals(userP.getDeviceId()) || userP.getDeviceId() == null) {
			deviceId = (new DeviceId()).getRandomString(32);
			userP.setDeviceId(deviceId);
		} else {
			deviceId = userP.getDeviceId();
		}
		String longTimeZone = TimeZoneUtils
				.getDefaultTimeZoneAsFullName(getApplicationContext());
		// The full zone name goes to preferences, while only its short form is kept for the
		// request.
		userP.setTimeZone(longTimeZone);
		mTimeZone = TimeZoneUtils.formatTimeZoneAsShortName(longTimeZone);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		tv = (TextView) super.findViewById(R.id.tv);
		tvTips = (TextView) super.findViewById(R.id.tv_tips);
		tvTips.setOnClickListener(this);
		// Shows the number with its middle hidden: the first three characters and everything from
		// index 7 on, e.g. 13812345678 gives 138 and 5678. substring throws if the number has
		// fewer than seven characters.
		tv.setText(String.format(getString(R.string.modify_phone_verfity_tip1),
				num.substring(0, 3), num.substring(7, num.length())));
		// Starts the countdown as soon as the screen is built.
		handler.sendEmptyMessage(3);
		codeEt = (EditText) super.findViewById(R.id.et);
	}

	/**
	 * Main-thread handler for both the verification result and the countdown. Message 3 posts
	 * itself again every second while time is non-negative, so from 60 it shows 60 down to 0 (61
	 * ticks) and then posts 4, which enables the label. Message 5 greys and disables the label and
	 * restarts the countdown from the current time.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				dialog.cancel();
				// The number, the auto-login flag and login type 0 are stored next to the uid and
				// token the runnable already saved; this screen stays open beneath the new one.
				userP.setUserPhone(num);
				userP.setAutoLoginFlag("1");
				userP.setLoginType(0);
				startActivity(new Intent(getApplicationContext(),
						PhoneNumberAccountResetPwd.class));
				// Build.VERSION.SDK holds the API level as a string; the custom transition is
				// applied only above level 5.
				if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getString(R.string.verfity_tip1), 2000).show();
				break;
			case 3:
				if (time >= 0) {
					tvTips.setText(String.format(
							getString(R.string.register_verfity_tip3), time--));
					this.sendEmptyMessageDelayed(3, 1000);
				} else {
					this.sendEmptyMessage(4);
				}
				break;
			case 4:
				tvTips.setText(getString(R.string.register_verfity_tip4));
				tvTips.setTextColor(getResources().getColor(R.color.black));
				tvTips.setEnabled(true);
				break;
			case 5:
				tvTips.setTextColor(getResources().getColor(R.color.hint_color));
				tvTips.setEnabled(false);
				handler.sendEmptyMessage(3);
				break;
			}

			super.handleMessage(msg);
		};
	};

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(VerfiryActivity.this);
		builder.setTitle(getResources().getString(
				R.string.diagnosis_send_email_pop_alarm_title_tv));
		builder.setMessage(getResources().getString(
				R.string.user_pwd_dialog_compete_send_content_tv));
		builder.setPositiveButton(
				getResources().getString(
						R.string.user_pwd_dialog_compete_send_ok_tv),
				new DialogInterface.OnClickListener() {
		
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
			// finish comes before overridePendingTransition so that the given animations apply to
			// closing this screen.
			finish();
			int version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.tv_tips:
			// Resending is confirmed in a dialog first. Message 4 enables the label when the
			// countdown ends, and message 5 disables it again.
			showResendDialog();
			break;
		case R.id.btn:

			// 隐藏小键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(codeEt.getWindowToken(), 0);
			// Exactly six characters are required before any request goes out; their content is
			// not checked here.
			if (codeEt.getText().toString().length() != 6) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_verfity_tip7), 2000).show();
				return;
			}
			// The new dialog is stored in the field before the request starts, so the handler
			// cancels this instance when the result arrives.
			dialog = new CustomDialog(this,
					R.style.AskDialogStyle,
					CustomDialog.AlertType.DIALOG_FORGETPWD);
			dialog.show();
			ThreadPoolUtils
					.execute(runnable);
			break;
		case R.id.reset_tv:
			// 隐藏小键盘
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(codeEt.getWindowToken(), 0);
			if (!StringUtils.isMobileNO(codeEt.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_verfity_tip5), 1000).show();
				return;
			}
			startActivity(new Intent(getApplicationContext(),
					FirstActivity.class));
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming resets time to 60 and posts 5, which disables the label and restarts the
	 * countdown; cancelling leaves the label unchanged.
	 */
	private void showResendDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(VerfiryActivity.this);
		builder.setTitle(getString(R.string.register_verfity_tip4));
		builder.setMessage(getString(R.string.register_verfity_tip8));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						time = 60;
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

	/**
	 * Back closes the screen with the same reverse transition as the back layout. Returning false
	 * for every key reports the event as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}

		return false;
	}

	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {
	}
}
