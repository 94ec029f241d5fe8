/*
 * Adds a pull-to-refresh header to a ListView. onTouchEvent turns finger movement into top padding
 * on the header through setPull, which also picks the hint text. Releasing past readyHeight sets
 * refreshing, which freezes the header and ignores further drags until stopRefresh clears it. The
 * refresh time is shown under the hint once setRefreshTime has been called.
 */
package com.yz.rc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elvinex.maginon.R;

/**
 * A ListView with a pull-down header: pulled past its height and let go, it calls the listener's
 * onRefresh; stopRefresh closes it again. The header is row 0, so item positions start at 1.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView header;
	private final int readyHeight;
	private IXListViewListener listener;
	private float lastY;
	private int pull;
	private boolean refreshing;
	private String time;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels: at density 2 this is 120 px, the pull needed before a release starts a
		// refresh.
		readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// The header is added as a non-selectable row before any adapter is set, and setPull(0)
		// fills in its first hint.
		addHeaderView(header, null, false);
		setPull(0);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		setPull(0);
	}

	public void setRefreshTime(String time) {
		this.time = time;
		setPull(pull);
	}

	private void setPull(int p) {
		// Negative pulls are clamped to 0, so pushing up past the start just collapses the header.
		pull = Math.max(0, p);
		header.setPadding(0, pull, 0, 0);
		// While refreshing, the loading hint wins whatever the pull; otherwise the ready hint
		// shows once the pull reaches readyHeight.
		String hint = getContext().getString(refreshing ? R.string.xlistview_header_hint_loading
				: pull >= readyHeight ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		header.setText(time == null ? hint : hint + "\n" + getContext().getString(R.string.xlistview_header_last_time, time));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Drags count only while the list is at its top and not refreshing, and only when
			// moving down or when a pull is already open, so the list scrolls normally otherwise.
			if (!refreshing && getFirstVisiblePosition() == 0 && (pull > 0 || dy > 0)) {
				// The pull grows at half the finger's speed: 240 px of finger travel gives 120 px
				// of padding.
				setPull(pull + (int) (dy / 2));
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag: past readyHeight with a
			// listener, the header is held at readyHeight and onRefresh is called; otherwise it
			// collapses.
			if (!refreshing && pull >= readyHeight && listener != null) {
				refreshing = true;
				setPull(readyHeight);
				listener.onRefresh();
			} else if (!refreshing) {
				setPull(0);
			}
			break;
		}
		// Every event is still passed to ListView, so scrolling and item clicks keep working
		// alongside the pull.
		return super.onTouchEvent(ev);
	}
}
