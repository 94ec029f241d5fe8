/*
 * Shows which of two languages, Chinese or English, is stored in the user preferences and lets the
 * user switch between them. A switch first changes the application locale. It then saves the
 * choice and moves the check mark. Finally it finishes the main screen and the settings screen
 * through their static handles and relaunches the app from Appstart. The back control and the back
 * key both just finish this screen with the same exit animation.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;
import com.yz.rc.appstart.Appstart;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.data.UserPreference.RecoLanguage;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.util.LocaleUtils;

import java.util.Locale;

public class LanguageSetActivity extends Activity implements OnClickListener {
	private ImageView mIvChineseGou=null;
	private ImageView mIvEnglishGou=null;
	private UserPreference mUserPreference=null;
	private LinearLayout mLyTitle=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_language);
		// Preference store shared by initView, which reads the saved language, and changeLanguage,
		// which writes it.
		mUserPreference=UserPreference.initInstance(getApplicationContext());
		initView();
	}
	private void initView() {
		mIvChineseGou=(ImageView) findViewById(R.id.more_coset_language_iv_chinese_gou);
		mIvEnglishGou=(ImageView) findViewById(R.id.more_coset_language_iv_english_gou);
		// Marks the saved language; any other value leaves both check marks as the layout sets
		// them.
		switch (mUserPreference.getLanguage()) {
		case CHINESE:
			mIvChineseGou.setVisibility(View.VISIBLE);
			mIvEnglishGou.setVisibility(View.GONE);
			break;
		case ENGLISH:
			mIvChineseGou.setVisibility(View.GONE);
			mIvEnglishGou.setVisibility(View.VISIBLE);
			break;
		default:break;
		}
		mLyTitle=(LinearLayout) findViewById(R.id.back_ly);
		mLyTitle.setOnClickListener(this);
	}
	/**
	 * The signature fits an XML onClick handler; the view argument is not used.
	 */
	public void changeToChinese(View v) {
		changeLanguage(RecoLanguage.CHINESE);
	}
	public void changeToEnglish(View v) {
		changeLanguage(RecoLanguage.ENGLISH);
	}

    private void changeLanguage(RecoLanguage recoLanguage) {
	    switch (recoLanguage) {
		case CHINESE:
			LocaleUtils.changeConfigureLanguage(getApplicationContext(),
					Locale.SIMPLIFIED_CHINESE);
			mUserPreference.setLanguage(RecoLanguage.CHINESE);
			mIvChineseGou.setVisibility(View.VISIBLE);
			mIvEnglishGou.setVisibility(View.GONE);
			break;
		case ENGLISH:
			LocaleUtils.changeConfigureLanguage(getApplicationContext(),
					Locale.ENGLISH);
			mUserPreference.setLanguage(RecoLanguage.ENGLISH);
			mIvChineseGou.setVisibility(View.GONE);
			mIvEnglishGou.setVisibility(View.VISIBLE);
			break;
	    default:break;
	   }
	    // MainActivity.mActivity must be set when this runs, or the call throws. It is cleared
	    // afterwards so the static field no longer holds the finished screen.
	    MainActivity.mActivity.finish();
	    MainActivity.mActivity=null;
		startToWhichLogin();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			handleBack();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}
	private void startToWhichLogin() {
        // Order matters: the settings screen is finished and Appstart started before this screen
        // finishes, so the app relaunches from its start screen.
        CoSetActivity.finishCosetActivity();
		Intent intent=new Intent(getApplicationContext(), Appstart.class);
		startActivity(intent);
		finish();
		// Build.VERSION.SDK is the API level as a string; the custom transition is applied only
		// above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
		}
	}
    private void handleBack() {
    	finish();
    	if (Integer.valueOf(Build.VERSION.SDK) > 5) {
    		overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
    	}
    }
}
