/*
 * Shows the router Wi-Fi details stored in the local database, namely SSID, encryption and current
 * password, on a page for an inverter that can't reach the router. Tapping the encryption row
 * opens a single-choice dialog of encryption names, which updates chooseItem. The back area
 * finishes the activity. Both onDismiss callbacks restore the window to full opacity.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.DBManager;

// 逆变器连不通路由器所在页
public class InvertorWifiConnectErrorActivity extends Activity implements
		View.OnClickListener, DialogInterface.OnDismissListener,
		PopupWindow.OnDismissListener {
	private LinearLayout backLy;
	private EditText pwdEt;
	private Button cancelBtn, checkBtn, okBtn;
	private Dialog dialog;
	private String safeData;
	private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
	private TextView ssdiTv, encryptionTv, currentPwdTv;
	private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7;
	/**
	 * Starts at 1, and the dialog's confirm button shifts it by one.
	 */
	private int btnFlag = 0;
	private LayoutInflater layoutInf;
	private DBManager dbManager;
	private TextView titleTv;
	private RelativeLayout safeRl;
	/**
	 * Holds the index tapped in the encryption dialog; it starts at 1.
	 */
	int chooseItem = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_invertor_wifi_connect_error_page);
		// The list is built here because getString needs the activity's resources, and it must
		// exist before dialog() can run. Only the first entry is localized; the rest are fixed
		// protocol names.
		encryptionItems = new String[] {
				getString(R.string.common_none), "WEP-TKIP", "WEP-AES",
				"WPAPSK-TKIP", "WPAPSK-AES", "WPA2PSK-TKIP", "WPA2PSK-AES", };
		init();
	}

	private void init() {
		layoutInf = getLayoutInflater();
		// The manager is created only if absent, so a second call to init reuses it.
		if (dbManager == null) {
			dbManager = new DBManager(this);
		}
		// 从数据库里查出数据
		System.out.println("DB=" + dbManager.queryUserWifiInfo().getWifiSsid());
		// View lookups must follow setContentView in onCreate, and getDbData must come after them,
		// because it writes into these text views.
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		ssdiTv = (TextView) super.findViewById(R.id.ssid_tv);
		encryptionTv = (TextView) super.findViewById(R.id.safe_tv);
		currentPwdTv = (TextView) super.findViewById(R.id.current_pwd_tv);
		pwdEt = (EditText) super.findViewById(R.id.pwd_et);
		safeRl = (RelativeLayout) super.findViewById(R.id.safe_rl);
		safeRl.setOnClickListener(this);
		checkBtn = (Button) super.findViewById(R.id.diagnosis_wifi_error_check_btn);
		checkBtn.setOnClickListener(this);
		getDbData();
	}

	/** 获取数据库中的数据 */
	private void getDbData() {
		// Reads the stored user Wi-Fi record and copies its SSID, encryption and password into the
		// three text views as they are.
		ResultBean resultBean = dbManager.queryUserWifiInfo();
		ssdiTv.setText(resultBean.getWifiSsid());
		encryptionTv.setText(resultBean.getEncryption());
		currentPwdTv.setText(resultBean.getWifiPwd());
	}

	/** 单选消息 */
	String[] encryptionItems = null;

	/**
	 * Builds a new dialog on each call. Passing -1 as the checked index means no radio button
	 * starts selected, so chooseItem keeps its last value until the user taps an entry.
	 */
	private void dialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						getString(R.string.invertor_wifi_connect_error_activity_please_input))
				.setSingleChoiceItems(encryptionItems, -1,
						new DialogInterface.OnClickListener() {
							// Each tap overwrites chooseItem with the tapped position, from 0 to
							// 6.
							public void onClick(DialogInterface dialog,
									int which) {
								chooseItem = which;
							}
						})
				.setPositiveButton(getString(R.string.common_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirm shifts the held index up by one: after picking the
								// fourth entry (which = 3), chooseItem becomes 4. Confirming with
								// no tap takes the initial 1 to 2, and a value of 7 matches no
								// case and stays as it is.
								switch (chooseItem) {
								case 0:
									dialog.dismiss();
									chooseItem = 1;
									break;
								case 1:
									dialog.dismiss();
									chooseItem = 2;
									break;
								case 2:
									dialog.dismiss();
									chooseItem = 3;
									break;
								case 3:
									dialog.dismiss();
									chooseItem = 4;
									break;
								case 4:
									dialog.dismiss();
									chooseItem = 5;
									break;
								case 5:
									dialog.dismiss();
									chooseItem = 6;
									break;
								case 6:
									dialog.dismiss();
									chooseItem = 7;
									break;
								}
							}
						}).setNegativeButton(getString(R.string.common_cancel), null).show();
	}

	@Override
	public void onClick(View v) {
		// The back area finishes the page, and the encryption row opens the choice dialog.
		if (v.getId() == R.id.back_ly) {
			finish();
		} else if (v.getId() == R.id.safe_rl) {
			dialog();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Sets window alpha back to 1 (full opacity) when a dialog reporting to this listener
		// closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		// Same restore for popup windows that report their dismissal to this activity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
}
