/*
 * Shows the setup-mode instructions with a picture for the chosen plug type, then hands over to
 * ConfigRouter3 and closes.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;

/**
 * Router setup, step 1: how to put the chosen plug type (isWhatReco) into setup mode. Next opens
 * ConfigRouter3, which sends the router password.
 */
public class ConfigRouter1 extends Activity implements View.OnClickListener {
	/**
	 * Indexed by isWhatReco: "0" picks the first picture and "5" the last.
	 */
	private static final int[] TIPS = { R.drawable.bg_rp200_configroute3, R.drawable.bg_16a_configroute3,
			R.drawable.bg_eu_configroute3, R.drawable.bg_uk_configroute3, R.drawable.bg_au_configroute3,
			R.drawable.bg_us_configroute3 };
	private LinearLayout backLy;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router1_page);
		this.initView();
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		super.findViewById(R.id.next_btn).setOnClickListener(this);
		iv = (ImageView) super.findViewById(R.id.iv1);
		// "0" to "5" have a picture; other types keep the layout's.
		String isWhatReco = UserPreference.initInstance(getApplicationContext()).getIsWhatReco();
		// The pattern admits a single digit from 0 to 5, so parseInt cannot fail and the index
		// stays within the six pictures; the unset value "" does not match.
		if (isWhatReco != null && isWhatReco.matches("[0-5]")) {
			iv.setImageResource(TIPS[Integer.parseInt(isWhatReco)]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Going back zooms in and slides right; going forward slides left and zooms out.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		case R.id.next_btn:
			startActivity(new Intent(getApplicationContext(), ConfigRouter3.class));
			// Finished after starting ConfigRouter3, so Back from there skips this step.
			finish();
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				this.overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			break;
		default:
			break;
		}
	}
}
