/*
 * Shows the step-1 page. Back closes it, and next replaces it with ConfigHand2; each direction has
 * its own slide animation.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;

/**
 * Setup through the plug's own access point, step 1: how to turn the plug's access point on. Next
 * opens ConfigHand2, which joins it.
 */
public class ConfigHand1 extends Activity implements View.OnClickListener {
	private LinearLayout backLy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand1_page);
		this.initView();
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		super.findViewById(R.id.next_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is the API level as a string; the animation is applied only above
			// level 5.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		case R.id.next_btn:
			startActivity(new Intent(getApplicationContext(), ConfigHand2.class));
			// Finished after starting step 2, so Back from step 2 skips this page.
			finish();
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			break;
		default:
			break;
		}
	}
}
