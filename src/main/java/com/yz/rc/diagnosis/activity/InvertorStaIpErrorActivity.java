/*
 * Shows a static page for a broken inverter STA IP channel. Tapping the back area finishes the
 * activity.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;

// 逆变器STA IP通道坏掉页
public class InvertorStaIpErrorActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout backLy;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature comes before setContentView; Android rejects feature requests after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_invertor_sta_ip_error_page);
		init();
	}

	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		// Registers this activity as the listener, and onClick filters by the back id.
		backLy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		}
	}
}
