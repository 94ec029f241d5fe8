/*
 * Shows the success page at the end of the flow, with an image chosen from the device type kept in
 * UserPreference, and lets the user go on to the main screen. initView reads isWhatReco once and
 * maps "0" to "5" to one of six success images. ok starts MainActivity and finishes this page, so
 * it is not left on the back stack. Back, via the bar or the key, only finishes the page with the
 * exit animation.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.more.activity.AutherlvAdapter;

import java.util.List;

public class ConfigHand3help2 extends Activity implements View.OnClickListener{
	private UserPreference userP;
	private LinearLayout backLy;
	private EditText emailEt;
	private CustomDialog dialog;
	private String isWhatReco;
	private ImageView iv;
	private List<Device> deviceList;
	private ListView lv;
	private AutherlvAdapter adapter;
	private String param="2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏应用的标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand3help2_page);
		this.initView();
	}
	private void initView() {
		userP=UserPreference.initInstance(this);
		isWhatReco=userP.getIsWhatReco();
		this.backLy=(LinearLayout) super.findViewById(R.id.back_ly);
		this.backLy.setOnClickListener(ConfigHand3help2.this);
		iv=(ImageView) findViewById(R.id.iv1);
		// Same mapping as ConfigHand3help1 but with success images; any other value, "6" or null
		// included, keeps the ImageView as inflated.
		if("0".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_rp200_common_config_success);
		}else if("1".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_16a_common_config_success);
		}else if("2".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_eu_common_config_success);
		}else if("3".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_uk_common_config_success);
		}else if("4".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_au_common_config_success);
		}else if("5".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_us_common_config_success);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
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
	public void ok(View view){
		//跳到MainActivity
		Intent i=new Intent(getApplicationContext(),MainActivity.class);
		startActivity(i);
		// The transition is overridden after both startActivity and finish, so one slide-left
		// animation covers leaving this page for MainActivity.
		this.finish();
		if(Integer.valueOf(Build.VERSION.SDK).intValue()>5)
			this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
	}
}
