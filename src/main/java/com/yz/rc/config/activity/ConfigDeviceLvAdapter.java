/*
 * Adapts a list of Device objects to list rows, reusing recycled row views and filling each with
 * the name, the sn and a coloured online state.
 */
package com.yz.rc.config.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Device;

import java.util.List;

/**
 * The user's plugs on ConfigRouter0, in list order: name, sn and whether the plug is online.
 */
public class ConfigDeviceLvAdapter extends BaseAdapter {
	private List<Device> deviceList;
	private LayoutInflater mInflater;

	public ConfigDeviceLvAdapter(Context context, List<Device> deviceList) {
		mInflater = LayoutInflater.from(context);
		// The list is kept by reference, so changes to the caller's list appear once the adapter
		// redraws.
		this.deviceList = deviceList;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is offered; attachToRoot false leaves adding
		// the row to the list itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.config_device_lv_item, parent, false);
		}
		Device d = deviceList.get(position);
		((TextView) convertView.findViewById(R.id.name_tv)).setText(d.getName());
		((TextView) convertView.findViewById(R.id.sn_tv)).setText(d.getSn());
		// All three views are set every time, because a recycled row still shows its previous
		// device.
		TextView stateTv = (TextView) convertView.findViewById(R.id.state_tv);
		stateTv.setText(d.isOnLine() ? R.string.config_device_online : R.string.config_device_offline);
		// Online uses common_bg and offline uses text_co, matching the text chosen above.
		stateTv.setTextColor(convertView.getResources().getColor(d.isOnLine() ? R.color.common_bg : R.color.text_co));
		return convertView;
	}
}
