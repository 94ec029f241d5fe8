/*
 * Shows a static page for a broken server channel while the router channel reports NOLINE. Tapping
 * the back area finishes the activity.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;

// 逆变器 服务器通道坏掉页 路由器通道NOLINE
public class ServerConnectErrorNoLineActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout backLy;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the feature request fails at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_server_connect_error_noline_page);
		init();
	}

	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		// The activity is its own listener, and onClick checks for the back id.
		backLy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		}
	}
}
