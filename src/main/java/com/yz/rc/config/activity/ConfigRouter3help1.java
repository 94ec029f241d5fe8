/*
 * Shows one help page: a title and a text, both string resources fixed in the constructor, with
 * back closing the page. Subclasses pass their own pair through the protected constructor.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvinex.maginon.R;

/**
 * Help page of the router setup: The plug's light does not flash quickly. Its siblings show their own
 * title and text on the same page.
 */
public class ConfigRouter3help1 extends Activity implements View.OnClickListener {
	private LinearLayout backLy;
	/**
	 * Set in the constructor, which runs before onCreate reads them.
	 */
	private final int titleId;
	private final int contentId;

	/**
	 * Android creates activities through this public no-argument constructor; it selects this
	 * page's own title and text.
	 */
	public ConfigRouter3help1() {
		this(R.string.configroute3help1_title, R.string.configroute3help1_content);
	}

	protected ConfigRouter3help1(int titleId, int contentId) {
		this.titleId = titleId;
		this.contentId = contentId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_help_page);
		this.initView();
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		((TextView) super.findViewById(R.id.title_tv)).setText(titleId);
		((TextView) super.findViewById(R.id.content_tv)).setText(contentId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			break;
		default:
			break;
		}
	}
}
