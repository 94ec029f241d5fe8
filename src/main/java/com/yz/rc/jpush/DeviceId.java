/*
 * Builds a string of the requested length, drawing each character uniformly from 62 letters and
 * digits with SecureRandom; a length of zero or less gives an empty string.
 */
package com.yz.rc.jpush;

import java.security.SecureRandom;

/**
 * Makes the random id the phone registers under for push messages.
 */
public class DeviceId {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/** A random string of letters and digits of the given length. */
	public String getRandomString(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
