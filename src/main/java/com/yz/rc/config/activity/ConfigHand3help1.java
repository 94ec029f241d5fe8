/*
 * Shows a help page whose picture depends on the device type stored in UserPreference, and offers
 * two ways forward. initView reads isWhatReco once and picks one of six images for the values "0"
 * to "5". suggest and ok take a View argument so they can serve as click handlers; they open the
 * feedback screen or DiagnosisActivity and leave this page on the back stack. Back, from the bar
 * or the key, finishes the page with the exit animation.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.diagnosis.activity.DiagnosisActivity;

public class ConfigHand3help1 extends Activity implements View.OnClickListener{
	private UserPreference userP;
	private ImageView iv;
	int a=0;
	private LinearLayout backLy;
	private String isWhatReco;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏应用的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand3help1_page);
		this.initView();
	}
	private void initView() {
		userP=UserPreference.initInstance(this);
		isWhatReco=userP.getIsWhatReco();
		this.backLy=(LinearLayout) super.findViewById(R.id.back_ly);
		this.backLy.setOnClickListener(ConfigHand3help1.this);
		iv=(ImageView) findViewById(R.id.iv1);
		// Comparing against the literal handles null; any other value, including "6", which
		// ConfigRouter0 can store, matches no branch and leaves the ImageView as inflated.
		if("0".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_rp200_handconfig_result1);
		}else if("1".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_16a_handconfig_result1);
		}else if("2".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_eu_handconfig_result1);
		}else if("3".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_uk_handconfig_result1);
		}else if("4".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_au_handconfig_result1);
		}else if("5".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_us_handconfig_result1);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// The exit animation is applied only when the parsed SDK level is above 5.
			if(Integer.valueOf(Build.VERSION.SDK).intValue() > 5) 
				this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
			break;
			
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if(Integer.valueOf(Build.VERSION.SDK).intValue()>5)
    			this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
			return false;
		default:
			return false;
	}
	}
	/**进入意见反馈页面*/
	public void suggest(View view){
		// This activity is not finished, so returning from the feedback screen comes back here.
		startActivity(new Intent(getApplicationContext(), ConfigHand3Help1Suggest.class));
		if(Integer.valueOf(Build.VERSION.SDK).intValue()>5)
			this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
	}
	public void ok(View view){
		// No finish follows, unlike ConfigHand3help2.ok, so Back from DiagnosisActivity returns to
		// this page.
		startActivity(new Intent(getApplicationContext(),DiagnosisActivity.class));
		if(Integer.valueOf(Build.VERSION.SDK).intValue()>5)
			this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
	}
}
