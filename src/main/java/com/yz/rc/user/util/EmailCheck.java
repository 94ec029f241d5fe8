/*
 * Tests e-mail form against one pattern compiled once; null gives false before any match is tried.
 */
package com.yz.rc.user.util;

import java.util.regex.Pattern;

/**
 * Checks that a text has the form of an e-mail address.
 */
public class EmailCheck {
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
