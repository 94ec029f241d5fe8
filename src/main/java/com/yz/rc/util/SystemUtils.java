/*
 * Looks up the app's own package info and returns its versionName.
 */
package com.yz.rc.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Facts about the installed app.
 */
public class SystemUtils {

	/** The app's versionName, or null if the package manager does not know it. */
	public static String getCurrSfVer(Context context) {
		try {
			// Flags 0 ask for no extra package details, since only versionName is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return null;
		}
	}
}
