/*
 * Rebuilds the account's SelfInfo from a five-item string list in the launching intent, puts the
 * typed password in it and sends the whole record through HttpModifyUserInfo with flag "2" on a
 * worker. The handler cancels the commit dialog. On result "1" it stores the new password in
 * UserPreference and finishes; on any other result it shows an error toast and the screen stays
 * open.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.rc.util.TipViewUtils;

import java.util.ArrayList;

/**
 * 修改密码第二步: the new password, after BindActivity checked the current one.
 */
public class ChangePwdTwoActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLy;
	private EditText pwdEt;
	private Button okBtn;
	private SelfInfo selfInfo = new SelfInfo();
	private UserPreference userP;
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_change_pwd_two_page);
		// The list order is fixed: username, password, email, photo, phone. A missing list or one
		// with fewer than five items throws during onCreate.
		ArrayList<String> infoList = getIntent().getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(infoList.get(0));
		selfInfo.setPwd(infoList.get(1));
		selfInfo.setEmail(infoList.get(2));
		selfInfo.setPhoto(infoList.get(3));
		selfInfo.setPhone(infoList.get(4));
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		pwdEt = (EditText) super.findViewById(R.id.pwd_et);
		okBtn = (Button) super.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		case R.id.ok_btn:
			// At least six characters are required; for example, "abc12" (5) gets a toast and no
			// request is sent.
			if (pwdEt.getText().length() < 6) {
				TipViewUtils.createToast(getApplicationContext(), getString(R.string.bind_tip2));
				return;
			}
			// The typed password replaces the old one taken from the intent, so the record sent
			// carries the new value.
			selfInfo.setPwd(pwdEt.getText().toString());
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_COMMIT);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		default:
			break;
		}
	}

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				String result = new HttpModifyUserInfo(getApplicationContext()).modifyUserInfo(
						userP.getUserId(), userP.getUserToken(), selfInfo, "2");
				handler.sendEmptyMessage("1".equals(result) ? 1 : 2);
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.cancel();
			if (msg.what == 1) {
				// The password is saved only after the server confirms, taken from selfInfo, which
				// already holds the new value.
				userP.setPwd(selfInfo.getPwd());
				TipViewUtils.createToast(getApplicationContext(), getString(R.string.more_change_pwd_done));
				finish();
			} else {
				TipViewUtils.createToast(getApplicationContext(), getString(R.string.more_change_pwd_error));
			}
		}
	};
}
