/*
 * Shows a static page whose only interaction is a back control. Tapping that control and pressing
 * the hardware back key both start MainActivity, finish this activity and, on API levels above 5,
 * play a zoom-in and slide-right transition.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.MainActivity;

public class TanSuoActivity extends Activity implements View.OnClickListener{
	private LinearLayout backLy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_tansuo_page);
		initView();
	}
	private void initView(){
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			// Build.VERSION.SDK is a string, so it is parsed before comparing. The transition
			// override follows finish so it applies to this exit.
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		// False is returned for every key code, back included, so no key is reported as consumed
		// here.
		return false;
	}
	
}
