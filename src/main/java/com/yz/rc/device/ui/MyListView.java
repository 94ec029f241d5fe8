/*
 * Behaves exactly like ListView; its only constructor takes attributes, so it is built by layout
 * inflation rather than in code.
 */
package com.yz.rc.device.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView for a list inside a scrolling page. ConfigRouter3 and LocalHelpActivity keep a field of
 * this type and use no member of their own.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
