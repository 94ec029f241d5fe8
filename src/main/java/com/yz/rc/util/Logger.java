/*
 * Writes debug lines under one tag; String.valueOf makes a null message print as the text "null".
 */
package com.yz.rc.util;

import android.util.Log;

/**
 * The app's debug log, under one fixed tag.
 */
public class Logger {
	private static final String TAG = "YzRc";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
