/*
 * Hashes the text's UTF-8 bytes with MessageDigest and writes each byte as two hex digits. Both
 * checked exceptions are wrapped, since Java platforms are required to provide MD5 and UTF-8.
 */
package com.yz.rc.more.activity;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text, as the server keeps passwords.
 */
public class MD5Utils {

	/** The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String getMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask keeps negative bytes at two digits: -1 prints "ff", not "ffffffff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
