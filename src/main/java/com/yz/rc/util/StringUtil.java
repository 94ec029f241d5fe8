/*
 * Checks that text is plain digits with one regex; null and empty text both give false.
 */
package com.yz.rc.util;

/**
 * Text checks.
 */
public class StringUtil {

	/** True when the text is one or more digits 0-9 and nothing else. */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
