package com.yz.rc.appstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yz.rc.common.data.UserPreference;

/**
 * Decides where the app goes after the splash: the guide on first use.
 */
public class WhichLogin extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPreference userP = UserPreference.initInstance(getApplicationContext());
		if ("1".equals(userP.getIsFirstUse())) {
			startActivity(new Intent(this, GuideActivity.class));
		}
		finish();
	}
}
