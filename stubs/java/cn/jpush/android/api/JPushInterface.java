package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Plain stand-in for the JPush push service (a remote service, not served here). It contacts
 * nothing: it logs each call and hands setAliasAndTags' callback a success result (code 0).
 */
public class JPushInterface {
	private static final String TAG = "JPushStandIn";

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		Log.d(TAG, "setAliasAndTags " + alias + " " + tags);
		if (callback != null) {
			// Runs at once on the caller's thread here; JPush calls it later, after its server
			// answers.
			callback.gotResult(0, alias, tags);
		}
	}
}
