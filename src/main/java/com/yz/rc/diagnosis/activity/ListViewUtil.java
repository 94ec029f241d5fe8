/*
 * Measures every row the adapter builds and sets the list's height to their sum plus the dividers
 * between them.
 */
package com.yz.rc.diagnosis.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView that sits inside a scrolling page to the full height of its rows, so every
 * row shows without the list scrolling on its own.
 */
public class ListViewUtil {

	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// 0 is an UNSPECIFIED spec, so each row takes its natural size.
			item.measure(0, 0);
			// Dividers only go between rows: three rows of 50 with a divider of 2 give 154.
			height += item.getMeasuredHeight() + (i > 0 ? listView.getDividerHeight() : 0);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
