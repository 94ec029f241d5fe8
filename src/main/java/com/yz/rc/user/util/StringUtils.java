/*
 * Checks mobile numbers against one precompiled pattern; null is refused before matching, and the
 * whole text must fit.
 */
package com.yz.rc.user.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class StringUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** True for an 11-digit mobile number starting with 13 to 19. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
