package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush push service's callback (not served here): the same shape, called by the
 * stand-in JPushInterface.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
