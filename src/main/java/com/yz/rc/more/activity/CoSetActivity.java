/*
 * Settings menu that opens the language and unit screens with slide animations, and closes itself
 * with a zoom animation on back. A static field points at the live screen, so other code can close
 * it through finishCosetActivity without holding a reference to it.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvinex.maginon.R;

/**
 * 设置界面: rows to the language and the currency unit.
 */
public class CoSetActivity extends Activity implements View.OnClickListener {
	/** The running settings screen, finished by finishCosetActivity when the language changes. */
	private static CoSetActivity instance;

	private LinearLayout backLy;
	private RelativeLayout languageRl;
	private RelativeLayout unitRl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_page);
		instance = this;
		initView();
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		languageRl = (RelativeLayout) super.findViewById(R.id.languageRl);
		languageRl.setOnClickListener(this);
		unitRl = (RelativeLayout) super.findViewById(R.id.unitRl);
		unitRl.setOnClickListener(this);
	}

	/**
	 * Finishes the current screen once; clearing the field makes any further call do nothing.
	 */
	public static void finishCosetActivity() {
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only if it still points at this screen, so a newer instance registered
		// in onCreate is not lost when an older one is destroyed.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		case R.id.languageRl:
			startActivity(new Intent(getApplicationContext(), LanguageSetActivity.class));
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			break;
		case R.id.unitRl:
			startActivity(new Intent(getApplicationContext(), UnitSetActivity.class));
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			break;
		default:
			break;
		}
	}
}
