/*
 * Converts a creation time from a given GMT offset to the phone's default time zone, falling back
 * to the input text on any failure.
 */
package com.yz.rc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Moves a task's creation time from the time zone the task was made in to the phone's own.
 */
public class TimeZoneChange {

	/**
	 * createTime ("yyyy-MM-dd HH:mm", any seconds after it are ignored) is a clock time in timeZone,
	 * an offset such as "+08:00", "-5" or "GMT+08:00". Returns the same moment on the phone's clock
	 * as "yyyy-MM-dd HH:mm", or createTime unchanged when it cannot be read.
	 */
	public String getTime(String timeZone, String createTime) {
		try {
			// "GMT+08:00" becomes "+08:00", while "-5" passes through unchanged.
			String zone = timeZone.trim().replace("GMT", "");
			if (!zone.startsWith("+") && !zone.startsWith("-")) {
				// A bare offset such as "8" becomes "+8", so the zone id is "GMT+8".
				zone = "+" + zone;
			}
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// TimeZone.getTimeZone falls back to GMT for an id it cannot read, so such offsets are
			// parsed as zero.
			in.setTimeZone(TimeZone.getTimeZone("GMT" + zone));
			Date date = in.parse(createTime);
			// This formatter uses the default zone, so "10:00" at "+08:00" comes out as "02:00" on
			// a phone set to UTC.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
		} catch (Exception e) {
			// Any exception, including a null timeZone, returns createTime as it was.
			return createTime;
		}
	}
}
