/*
 * Shows a fixed diagnosis page without a title bar; its only action is the back row, which closes
 * it.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;

// 路由器信号弱页
public class WifiStrengthLessErrorActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout backLy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allowed after super.onCreate, but must stay before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_wifi_strength_less_error_page);
		init();
	}

	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only back_ly registers this listener, so this check is the only case.
		if (v.getId() == R.id.back_ly) {
			finish();
		}
	}
}
