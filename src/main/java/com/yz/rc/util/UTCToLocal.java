/*
 * Converts a time between two patterns, reading it as UTC and writing it in the phone's zone.
 */
package com.yz.rc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Turns a time given in UTC into the phone's local time.
 */
public class UTCToLocal {

	/**
	 * Reads time in UTC with inPattern and writes it in the local time zone with outPattern. A time
	 * that does not match inPattern comes back unchanged.
	 */
	public String getTime(String time, String inPattern, String outPattern) {
		SimpleDateFormat in = new SimpleDateFormat(inPattern);
		// Only the input formatter is set to UTC; the output formatter keeps the default zone,
		// which moves the clock time.
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return new SimpleDateFormat(outPattern).format(in.parse(time));
		} catch (ParseException e) {
			// Only a parse failure is caught here and returns the input text.
			return time;
		}
	}
}
