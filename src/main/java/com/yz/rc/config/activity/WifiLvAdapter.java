/*
 * Turns WifiBean entries into ListView rows and marks at most one of them as chosen. The list is
 * read live on every call, so edits to it show after notifyDataSetChanged.
 */
package com.yz.rc.config.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvinex.maginon.R;

import java.util.List;

/**
 * Wi-Fi networks as rows: SSID, whether it needs a password, and a mark on the chosen one.
 */
public class WifiLvAdapter extends BaseAdapter {
	protected List<WifiBean> wifiList;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, since positions start at 0, so no row is marked until
	 * setCurrentPosition runs.
	 */
	private int currentPosition = -1;

	public WifiLvAdapter(Context context, List<WifiBean> wifiList) {
		mInflater = LayoutInflater.from(context);
		this.wifiList = wifiList;
	}

	/** The chosen row, as an index into the list. */
	public void setCurrentPosition(int currentPosition) {
		// Does not redraw by itself; the caller must call notifyDataSetChanged for the mark to
		// move.
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so each view below is set on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.config_wifi_lv_item, parent, false);
		}
		// Only an exact "NO" in isOpen shows the secured text; "YES", null or any other value
		// shows the open text.
		WifiBean w = wifiList.get(position);
		((TextView) convertView.findViewById(R.id.ssid_tv)).setText(w.getSsid());
		((TextView) convertView.findViewById(R.id.lock_tv)).setText("NO".equals(w.getIsOpen()) ? R.string.config_wifi_secured : R.string.config_wifi_open);
		convertView.findViewById(R.id.iv).setVisibility(position == currentPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
