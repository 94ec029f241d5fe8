/*
 * Shows text as a short Toast.
 */
package com.yz.rc.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user.
 */
public class TipViewUtils {

	public static void createToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
