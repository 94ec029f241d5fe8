/*
 * Reads the first-use, auto-login and session values from UserPreference, starts exactly one next
 * screen and closes itself.
 */
package com.yz.rc.appstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;

/**
 * Decides where the app goes after the splash: the guide on first use, then the main screen when
 * auto-login is on with a stored session, else the login screen.
 */
public class WhichLogin extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPreference userP = UserPreference.initInstance(getApplicationContext());
		// getIsFirstUse returns "1" when the key was never written, so a fresh install sees the
		// guide.
		if ("1".equals(userP.getIsFirstUse())) {
			startActivity(new Intent(this, GuideActivity.class));
		} else if ("1".equals(userP.getAutoLoginFlag()) && !"".equals(userP.getUserId())
				&& !"".equals(userP.getUserToken())) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, FirstActivity.class));
		}
		// Finished so that Back from the next screen does not return here.
		finish();
	}
}
