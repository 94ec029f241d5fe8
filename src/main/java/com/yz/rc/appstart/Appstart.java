/*
 * Splash screen: it applies the app language, shows the appstart layout and, after 3000 ms, opens
 * WhichLogin and finishes itself.
 */
package com.yz.rc.appstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.data.UserPreference.RecoLanguage;
import com.yz.rc.util.LocaleUtils;

import java.util.Locale;

public class Appstart extends Activity {
	private Handler mHandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initAppLanguage();
		setContentView(R.layout.appstart);
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(Appstart.this, WhichLogin.class);
				startActivity(intent);
				finish();
			}

		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending post, so leaving within 3 s cancels the delayed start
		// of WhichLogin.
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Stores ENGLISH as the language, then maps the stored value to a locale: CHINESE to
	 * simplified Chinese, ENGLISH to English; any other value keeps the English set on the first
	 * line.
	 */
	private void initAppLanguage() {
		LocaleUtils.changeConfigureLanguage(getApplicationContext(), Locale.ENGLISH);
		UserPreference.initInstance(getApplicationContext()).setLanguage(RecoLanguage.ENGLISH);
		switch (UserPreference.initInstance(getApplicationContext()).getLanguage()) {
		case CHINESE:
			LocaleUtils.changeConfigureLanguage(getApplicationContext(), Locale.SIMPLIFIED_CHINESE);
			break;
		case ENGLISH:
			LocaleUtils.changeConfigureLanguage(getApplicationContext(), Locale.ENGLISH);
			break;
		default:
			break;
		}
	}

}
