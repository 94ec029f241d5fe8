/*
 * Lists devices with an image, a name and a serial number, built once from the list given to the
 * constructor. The constructor calls init, which turns each device into a map holding an image
 * resource chosen from its picture number, its name and its serial. init also resets the shared
 * selection table to false for every row. getView reads only these maps, so later changes to the
 * device list show up only in a newly built adapter.
 */
package com.yz.rc.more.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvinex.maginon.R;
import com.yz.rc.device.activity.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 适配器
 *
 */
public class AutherlvAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares it; each new adapter replaces it with a fresh map keyed by
	 * row position. Example: three devices give entries 0, 1 and 2, all false.
	 */
	public static Map<Integer, Boolean> isSelected;
	private List<Device> deviceList=null;
	private LayoutInflater mInflater;	
	/**
	 * One map per device, in list order, with the keys "img", "title" and "sn"; getCount and
	 * getView use this instead of deviceList.
	 */
	private List<Map<String, Object>> mData;
	 private final Context mContext;
	public AutherlvAdapter(Context context,List<Device> deviceList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.deviceList=deviceList;
		init();
	}


	/**
	 * Picture numbers are compared as exact strings, so a value such as "01" matches no branch. A
	 * device whose number matches no branch gets no "img" entry.
	 */
	private void init() {

		mData = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < deviceList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
		
			if("1".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s1);
			}else if("4".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s2);
			}else if("5".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s3);
			}else if("6".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s4);
			}else if("7".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s5);
			}else if("8".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s6);
			}else if("9".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s7);
			}else if("10".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s8);
			}else if("11".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s9);
			}else if("12".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s10);
			}else if("13".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s11);
			}else if("14".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s12);
			}else if("15".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s13);
			}else if("16".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s14);
			}else if("17".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s15);
			}else if("18".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s16);
			}else if("19".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s17);
			}else if("20".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s18);
			}else if("21".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s19);
			}else if("22".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s21);
			}else if("23".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s20);
			}else if("24".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s22);
			}else if("25".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s23);
			}else if("26".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s24);
			}else if("27".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s25);
			}else if("28".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s26);
			}else if("29".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s27);
			}else if("30".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s28);
			}else if("31".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s29);
			}else if("32".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s30);
			}else if("33".equals(deviceList.get(i).getPicNum())){
				map.put("img", R.drawable.s31);
			}
					
			
			// Name and serial are stored even when no image matched, so every device still gets a
			// row.
			map.put("title", deviceList.get(i).getName());
			map.put("sn", deviceList.get(i).getSn());
			mData.add(map);
		}
		// Filled after mData so it has exactly one entry per row.
		isSelected = new HashMap<Integer, Boolean>();  
		for (int i = 0; i < mData.size(); i++) {  
		isSelected.put(i, false);  
		} 
	}


	@Override
	public int getCount() {

		return mData.size();
	}


	@Override
	public Object getItem(int position) {
		return null;
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	/**
	 * Reuses the recycled row and its cached views when there is one; otherwise it inflates the
	 * item layout and stores a new holder in the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();			
			
			convertView = mInflater.inflate(R.layout.more_auther_device_list_item,  null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title); 
			holder.sn = (TextView) convertView.findViewById(R.id.sn); 

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A picture number with no image (such as 2 or 3) shows none.
		Object img = mData.get(position).get("img");
		holder.img.setBackgroundResource(img == null ? 0 : (Integer) img);
		// The stored name and serial must be non-null, because toString is called on each.
		holder.title.setText(mData.get(position).get("title").toString());
		// The serial is shown after the serials label string.
		holder.sn.setText(mContext.getString(R.string.adapter_serials)+mData.get(position).get("sn").toString());
		
		
		return convertView;
	}

	/**
	 * Caches the image view and the two text views of one row.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView sn;

	}
}
