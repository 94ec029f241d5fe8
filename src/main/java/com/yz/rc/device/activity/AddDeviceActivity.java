/*
 * Offers three ways to add a plug and opens the matching screen on a tap, with slide animations on
 * newer systems.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;
import com.yz.rc.config.activity.ConfigHand1;
import com.yz.rc.config.activity.ConfigRouter0;

/**
 * Add a plug: by its serial and device password (HanderInputActivity, whose back comes here again),
 * through the router (ConfigRouter0), or through the plug's own access point (ConfigHand1).
 */
public class AddDeviceActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; the title bar cannot be removed once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_add_device_page);
		this.initView();
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		super.findViewById(R.id.hand_input_ly).setOnClickListener(this);
		super.findViewById(R.id.router_ly).setOnClickListener(this);
		super.findViewById(R.id.ap_ly).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is the API level as text; custom transitions are used only above
			// level 5.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			// Returns so the forward animation at the end is not applied to going back.
			return;
		case R.id.hand_input_ly:
			startActivity(new Intent(getApplicationContext(), HanderInputActivity.class));
			// Manual entry replaces this screen; the router and access point routes keep it on the
			// back stack.
			finish();
			break;
		case R.id.router_ly:
			startActivity(new Intent(getApplicationContext(), ConfigRouter0.class));
			break;
		case R.id.ap_ly:
			startActivity(new Intent(getApplicationContext(), ConfigHand1.class));
			break;
		default:
			// Other ids start nothing and get no animation.
			return;
		}
		if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
			this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
	}
}
