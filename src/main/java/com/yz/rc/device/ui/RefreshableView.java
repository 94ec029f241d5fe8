/*
 * Behaves exactly like LinearLayout; its only constructor takes attributes, so it is created by
 * layout inflation, not directly in code.
 */
package com.yz.rc.device.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A pull-to-refresh container. LocalHelpActivity keeps a field of this type and uses no member of
 * its own; its pull-to-refresh is XListView's.
 */
public class RefreshableView extends LinearLayout {

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
