/*
 * Reuses WifiLvAdapter's rows and adds a way to swap the list it shows.
 */
package com.yz.rc.config.activity;

import android.content.Context;

import java.util.List;

/**
 * The plugs' own Wi-Fi networks as rows (LocalHelpActivity), as WifiLvAdapter shows them; a new
 * search hands in its new list.
 */
public class ConfigChildLvAdapter extends WifiLvAdapter {

	public ConfigChildLvAdapter(Context context, List<WifiBean> wifiList) {
		super(context, wifiList);
	}

	public void setWifiBeanList(List<WifiBean> wifiList) {
		// Only swaps the reference; the caller must notify the adapter before the rows redraw.
		this.wifiList = wifiList;
	}
}
