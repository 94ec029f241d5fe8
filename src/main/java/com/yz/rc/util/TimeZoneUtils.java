/*
 * Builds and parses time-zone labels of the form "<English zone name> GMT±HH:MM".
 * getDefaultTimeZoneAsFullName creates the label from the default zone. formatTimeZoneAsLongName
 * extracts the "GMT±HH:MM" part, and formatTimeZoneAsShortName reduces a label to its signed
 * two-digit hour.
 */
package com.yz.rc.util;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeZoneUtils {

    public static String getDefaultTimeZoneAsFullName(Context context) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = calendar.get(java.util.Calendar.ZONE_OFFSET);
        Logger.d(String.valueOf(zoneOffset));
        // Integer division truncates toward zero, so a +05:30 offset of 19800000 ms gives zone 5.
        // The minutes part is 19800000/60000 = 330, and 330 % 60 = 30, giving ":30".
        int zone = zoneOffset / 60 / 60 / 1000;
        // Half- and quarter-hour zones keep their minutes, e.g. +05:30.
        String minutes = String.format(Locale.US, ":%02d", Math.abs(zoneOffset / 60 / 1000 % 60));
        // 取当前的语言环境
        Locale currentLocale = Locale.getDefault();
        // 用英语显示时区名称
        Locale nowLocale = new Locale("en", currentLocale.getCountry());
        String name = TimeZone.getDefault().getDisplayName(nowLocale);
        String gmt = "";
        // Hours below 10 get a leading zero, so every non-zero label has two hour digits, as the
        // pattern in formatTimeZoneAsLongName expects.
        if (zone < 0) {
            if (zone > -10) {
                gmt = "GMT-0" + -zone + minutes;
            } else {
                gmt = "GMT-" + -zone + minutes;
            }
        } else if (zone > 0) {
            if (zone < 10) {
                gmt = "GMT+0" + zone + minutes;
            } else {
                gmt = "GMT+" + zone + minutes;
            }
        } else {
            gmt = "GMT+00:00";
        }
        Logger.d(name + " " + gmt);
        return name + " " + gmt;
    }

    public static String formatTimeZoneAsLongName(String fullname) {
        String s = null;
        Pattern p = Pattern
                .compile("GMT.[0-9][0-9]:[0-9][0-9]");
        Matcher m = p.matcher(fullname);
        if (m.find()) {
            Logger.d(m.group());
            s = m.group();
        }
        return s;
    }

    public static String formatTimeZoneAsShortName(String fullname) {
        // Expects "GMT" in the text; without it the split yields one element and tmp[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] tmp = fullname.split("GMT");
        String tmp1 = tmp[1];
        // Characters 1 and 2 after the sign are the hour digits and the minutes are dropped.
        // "…GMT-08:00" gives "-08" and "…GMT+05:30" gives "05".
        if (tmp1.contains("-")) {
            tmp1 = "-" + tmp1.substring(1, 3);
        } else if (tmp1.contains("+")) {
            tmp1 = tmp1.substring(1, 3);
        }
        return tmp1;
    }
}
