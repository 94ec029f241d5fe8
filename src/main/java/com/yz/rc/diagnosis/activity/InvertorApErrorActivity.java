/*
 * Shows the error page for an inverter that is in AP mode, offering a way back and a way to
 * configure it again. Tapping back closes the page. Re-configure opens ConfigHand3 and then closes
 * this page.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.config.activity.ConfigHand3;

// 逆变器是AP错误
public class InvertorApErrorActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout backLy;
	private Button reConfigBtn;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested after the content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_invertor_ap_error_page);
		init();
	}

	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		reConfigBtn = (Button) super
				.findViewById(R.id.diagnosis_ap_error_re_config_btn);
		reConfigBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		} else if (v.getId() == R.id.diagnosis_ap_error_re_config_btn) {
			startActivity(new Intent(InvertorApErrorActivity.this, ConfigHand3.class));
			// Finishing after starting ConfigHand3 takes this page off the back stack, so going
			// back from the configuration screen skips it.
			finish();
		}
	}
}
