/*
 * Sets an ImageView's background to a drawable chosen by a device index passed as a string. The
 * context supplies the resources, and the target view is fixed when the object is built. Each
 * getIconByIndex call records the index and matches it against a chain of exact string
 * comparisons. The first match sets the drawable; no match leaves the view untouched.
 */
package com.yz.rc.device.util;

import android.content.Context;
import android.widget.ImageView;

import com.elvinex.maginon.R;

public class GetDeviceIcon {
	private Context context;
	/**
	 * Holds the index from the latest getIconByIndex call; it is only read within that call.
	 */
	private String index;
	private ImageView iconIv;
	
	/**
	 * Both arguments are stored as given, and the view passed here receives every icon set later.
	 */
	public GetDeviceIcon(Context context,ImageView iv) {
		this.context = context;
		this.iconIv = iv;
	}
	/**
	 * The string literal is always on the left of equals, so a null index matches nothing and
	 * raises no exception. Unlisted values such as "2", "3", "04" or " 5" also match nothing and
	 * leave the current background unchanged.
	 */
	public void getIconByIndex(String i){
		this.index = i;
		// "1" is the only index mapped to reco.
		if("1".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.reco));
		}else if("4".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l01));
		}else if("5".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l02));
		}else if("6".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l3));
		}else if("7".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l4));
		}else if("8".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l5));
		}else if("9".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.l6));
		}else if("10".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e1));
		}else if("11".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e2));
		}else if("12".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e3));
		}else if("13".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e4));
		}else if("14".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e5));
		}else if("15".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e6));
		}else if("16".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e7));
		}else if("17".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e8));
		}else if("18".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e9));
		}else if("19".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e10));
		}else if("20".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e11));
		}else if("21".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e12));
		}else if("22".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e13));
		}else if("23".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e14));
		}else if("24".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e15));
		}else if("25".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e16));
		}else if("26".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e17));
		}else if("27".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e18));
		}else if("28".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e19));
		}else if("29".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e20));
		}else if("30".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e21));
		}else if("31".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e22));
		}else if("32".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e23));
		}else if("33".equals(index)){
			iconIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.e24));
		}
	}
}
