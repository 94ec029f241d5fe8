/*
 * Shows a four-page onboarding pager with a dot that slides under the selected page. Four layouts
 * are inflated into guides in page order and handed to HelpPagerAdapter. The last page's start
 * button marks first use as done and opens WhichLogin. offset holds the dot's width, measured
 * before each draw, and curPos holds the previously selected page. moveCursorTo needs curPos to
 * still hold the old page, so onPageSelected updates it only afterwards.
 */
package com.yz.rc.appstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvinex.maginon.R;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.config.activity.HelpPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

	private static final int TO_THE_END = 0;
	private static final int LEAVE_FROM_END = 1;

	ImageView guideImage1, guideImage2, guideImage3, guideImage4;
	private ProgressBar progressBar1, progressBar2;
	private List<View> guides = new ArrayList<View>();

	private ViewPager pager;

	HelpPagerAdapter adapter;

	private ImageView curDot;
	private HorizontalScrollView horizontalScrollView;
	private int curPos = 0;
	private int offset;
	int startStep = 1;
	int tempIndex;
	int flag = 1;
	int screenW = 0;
	int anchorX;
	ImageView firstGuideImage;
	ImageView secondGuideImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_welcome_page);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v1 = inflater.inflate(R.layout.appstart_guide_one, null);

		firstGuideImage = (ImageView) v1.findViewById(R.id.ImageView01);
		guides.add(v1);

		View v2 = inflater.inflate(R.layout.appstart_guide_two, null);
		guides.add(v2);
		View v3 = inflater.inflate(R.layout.appstart_guide_three, null);
		guides.add(v3);

		View v4 = inflater.inflate(R.layout.appstart_guide_four, null);
		ImageButton startButton = (ImageButton) v4.findViewById(R.id.start_ib);
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores "0" as the first-use flag before leaving, then finishes so Back does not
				// return to the guide.
				UserPreference.initInstance(getApplicationContext()).setIsFirstUse("0");
				Intent intent = new Intent(getApplicationContext(), WhichLogin.class);
				startActivity(intent);
				finish();

			}
		});
		guides.add(v4);

		curDot = (ImageView) findViewById(R.id.cur_dot);
		// The width is zero until layout, so it is reread before every draw; returning true lets
		// the draw go ahead.
		curDot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				offset = curDot.getWidth();
				return true;
			}
		});

		adapter = new HelpPagerAdapter(guides);
		pager = (ViewPager) findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			public void onPageSelected(int position) {
				// Animate first and update curPos after, because the animation starts from the old
				// position.
				moveCursorTo(position);
				curPos = position;
			}

		});

	}

	/**
	 * Slides the dot from offset*curPos to offset*pos; with a 20 px dot, going from page 1 to page
	 * 3 moves it from 20 to 60 over 300 ms.
	 */
	private void moveCursorTo(int pos) {
		TranslateAnimation animation = new TranslateAnimation(offset * curPos, offset * pos, 0, 0);
		animation.setDuration(300);
		// The animation does not move the view itself, so fillAfter keeps the dot drawn at the end
		// position.
		animation.setFillAfter(true);
		curDot.startAnimation(animation);
	}

}
