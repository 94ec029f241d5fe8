/*
 * Collects the SSID and password, shows a connect dialog and runs the exchange with the plug on
 * the shared thread pool. The runnable opens a receive socket bound to 48899 with a one-second
 * timeout, plus a send socket, and steps through the commands with send. It always closes both
 * sockets and posts one result to the handler. The handler runs on the UI thread, closes the
 * dialog and opens the next page. On success this page finishes; on failure it stays below the
 * help page, so the user can come back and retry.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvinex.maginon.R;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Setup through the plug's own access point, last step: the phone is on the plug's access point;
 * the user gives the home router's SSID and password, which go to the plug at its AP address with
 * the module's AT commands (replies come to local port 48899). ConfigHand3help2 follows when the
 * plug took them, the trouble page ConfigHand3help1 when it does not answer.
 */
public class ConfigHand3 extends Activity implements View.OnClickListener {
	private static final int CONFIG_SUCCESS = 1;
	private static final int CONFIG_FAIL = 2;
	/**
	 * Serves both as the local port the receive socket binds and as the plug's port that commands
	 * are sent to.
	 */
	private final int port = 48899;
	private LinearLayout backLy;
	private EditText ssidEt, pwdEt;
	private CustomDialog dialog;
	/**
	 * sUdp sends from a free port; rUdp listens on port, where the plug's replies arrive.
	 */
	private DatagramSocket sUdp, rUdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand3_page);
		this.initView();
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		ssidEt = (EditText) super.findViewById(R.id.ssid_et);
		pwdEt = (EditText) super.findViewById(R.id.pwd_et);
		super.findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		case R.id.ok_btn:
			// Only the SSID is required; an empty password selects the open-network key command.
			if ("".equals(ssidEt.getText().toString())) {
				Toast.makeText(getApplicationContext(), getString(R.string.confighand3_no_ssid), Toast.LENGTH_SHORT).show();
				break;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_CONNECT);
			dialog.show();
			// The socket work blocks for seconds, so it runs off the UI thread. The dialog stays
			// up until the handler cancels it.
			ThreadPoolUtils.execute(runnable);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds the module (HF-A11ASSISTHREAD, up to three tries), enters its AT mode (+ok), and sets the
	 * router's SSID, its key (WPA2PSK,AES, or OPEN,NONE without a password) and station mode, each
	 * answered "+ok"; AT+Z then restarts the module onto the router.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			String ssid = ssidEt.getText().toString();
			String pwd = pwdEt.getText().toString();
			boolean ok = false;
			try {
				// Binding fails if the port is already taken; the IOException then ends in
				// CONFIG_FAIL.
				rUdp = new DatagramSocket(port);
				rUdp.setSoTimeout(1000);
				sUdp = new DatagramSocket();
				String found = null;
				// Each try waits at most one second, so the search gives up after about three
				// seconds.
				for (int i = 0; i < 3 && found == null; i++) {
					found = send("HF-A11ASSISTHREAD", true);
				}
				// The answer must hold at least two comma-separated fields to count as the module.
				if (found != null && found.split(",").length >= 2) {
					send("+ok", false);
					// && stops at the first command not answered "+ok", so no further settings are
					// sent after a failure.
					ok = "+ok".equals(send("AT+WSSSID=" + ssid + "\n", true))
							&& "+ok".equals(send("".equals(pwd) ? "AT+WSKEY=OPEN,NONE\n" : "AT+WSKEY=WPA2PSK,AES," + pwd + "\n", true))
							&& "+ok".equals(send("AT+WMODE=STA\n", true));
					if (ok) {
						// Sent only after all three settings were accepted, and without waiting
						// for a reply.
						send("AT+Z\n", false);
					}
				}
			} catch (IOException e) {
				System.out.println("config udp error:" + e.getMessage());
			} finally {
				// Both sockets are closed on every path, so a later attempt can bind the port
				// again.
				if (rUdp != null) rUdp.close();
				if (sUdp != null) sUdp.close();
			}
			// Also reached after an exception, so the dialog is always closed.
			handler.sendEmptyMessage(ok ? CONFIG_SUCCESS : CONFIG_FAIL);
		}
	};

	/** Sends one command to the plug's AP address; with wait, returns its reply, or null after a second. */
	private String send(String cmd, boolean wait) throws IOException {
		byte[] sBuffer = cmd.getBytes("UTF-8");
		sUdp.send(new DatagramPacket(sBuffer, sBuffer.length,
				InetAddress.getByName(System.getProperty("plug.ap.address", "10.10.100.254")), port));
		if (!wait) {
			return null;
		}
		DatagramPacket rPacket = new DatagramPacket(new byte[1024], 1024);
		try {
			// Blocks for up to the one-second timeout set on rUdp.
			rUdp.receive(rPacket);
		} catch (SocketTimeoutException e) {
			return null;
		}
		// trim removes surrounding whitespace before callers compare the reply with "+ok".
		return new String(rPacket.getData(), 0, rPacket.getLength(), "UTF-8").trim();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case CONFIG_SUCCESS:
				startActivity(new Intent(getApplicationContext(), ConfigHand3help2.class));
				finish();
				break;
			case CONFIG_FAIL:
				// No finish here: the help page opens above this one, so Back returns here for
				// another try.
				startActivity(new Intent(getApplicationContext(), ConfigHand3help1.class));
				break;
			}
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			super.handleMessage(msg);
		}
	};
}
