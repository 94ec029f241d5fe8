package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the Bugly crash report service (a remote service, not served here). It
 * contacts nothing and only logs what it is given.
 */
public class CrashReport {
	private static final String TAG = "CrashReportStandIn";

	public static class UserStrategy {
		private String appChannel;
		private String appVersion;

		public UserStrategy(Context context) {
		}

		public void setAppChannel(String appChannel) {
			this.appChannel = appChannel;
		}

		public void setAppVersion(String appVersion) {
			this.appVersion = appVersion;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		// A null strategy throws NullPointerException here, while Bugly accepts null and uses its
		// defaults.
		Log.d(TAG, "initCrashReport " + appId + " channel " + strategy.appChannel + " version " + strategy.appVersion);
	}

	public static void setUserId(String userId) {
		Log.d(TAG, "setUserId " + userId);
	}
}
