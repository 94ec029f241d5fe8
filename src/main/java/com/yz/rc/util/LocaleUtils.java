/*
 * Derives locale-related values that the rest of the app sends to the server or shows to users. It
 * resolves a country code, preferring one stored in UserPreference and otherwise taking the
 * configured locale, mapped onto a fixed list of supported codes. It also maps a country code to a
 * currency symbol and reduces the configured language to the "cn"/"en" flag used in request URLs.
 * It can change the language of the Context's resource configuration and can format the current
 * UTC time.
 */
package com.yz.rc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.yz.rc.common.data.UserPreference;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {

	/**
	 * Subtracts the zone and DST offsets from the current time, then formats with the default
	 * zone, so the digits show the UTC clock. For example, 20:30 local time at UTC+8 gives 12:30.
	 */
	public String getUtc() {
		Calendar cal = Calendar.getInstance();// 获取当前日期
		System.out.println(cal.getTime());
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		System.out.println(zoneOffset);
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		System.out.println(dstOffset);
		cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		String time = new SimpleDateFormat("yyyyMMddHHmm").format(cal.getTime());
		return time;
	}

	/**
	 * Contains "UK" rather than "GB", which is why getCountry maps GB to UK before checking this
	 * list.
	 */
	private static final List<String> SUPPORTED_COUNTRY =
		Arrays.asList("CN", "MX", "KR", "TH", "US", "HK", "IL", "GR", "SG", "FR", "PL", "UK", "NL", "SE", "JP", "BF", "IT", "ES", "DE");
	/**
	 * A non-empty stored preference wins and is returned unchanged. Otherwise the locale's country
	 * is used: an empty country becomes "CN", "GB" becomes "UK", and an unlisted code such as "CA"
	 * becomes "US".
	 */
	public static String getCountry(Context context) {
		String country = "US";
		UserPreference userPreference = UserPreference.initInstance(context);
		if (TextUtils.isEmpty(userPreference.getCountry())) {
			Resources resources = context.getResources();
			Configuration config = resources.getConfiguration();
			Locale locale = config.locale;
			country = locale.getCountry();
			if (TextUtils.isEmpty(country))
				country = "CN";
			else if (country.equals("GB"))
				country = "UK";
			else 
				if (!SUPPORTED_COUNTRY.contains(country)) {
					country = "US";
				}
		} else {
			country = userPreference.getCountry();
		}
		Logger.d("language is" + country);
		return country;
	}

	@Deprecated
	public static String getCurrency(Context context) {
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = config.locale;
		// Currency.getInstance throws IllegalArgumentException when the locale has no valid
		// country.
		Currency currency = Currency.getInstance(locale);
		String tmp = currency.getSymbol();
		return tmp;
	}

    public static void changeConfigureLanguage(Context context, Locale locale) {
        Locale currentLocale = Locale.getDefault();
        // Takes the language from the argument but keeps the country of the JVM default locale.
        // The Context's Resources are then updated in place.
        Locale nowLocale = new Locale(locale.getLanguage(), currentLocale.getCountry());
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = nowLocale;
        resources.updateConfiguration(config, dm);
    }

	//TH Baht, CN ¥, US $, KR ₩, IL ₪, HK $, MX peso, SG $, PL złoty, UK £, GR €, FR €, NL €, SE kr, JP ¥
	// DE	€ 欧元（德）
	// IT	€ 欧元（意）
	// ES	€ 欧元（西）
	// BF	€
	public static String parseCurrencyFromCountry(String country) {
		// The map is rebuilt on every call. Its keys match SUPPORTED_COUNTRY, so any code
		// getCountry derives from the locale has a symbol. Other codes, and null, return null.
		Map<String, String> map = new HashMap<>();
		map.put("CN", "¥");
		map.put("MX","peso");
		map.put("KR","₩");
		map.put("TH","฿");
		map.put("US","$");
		map.put("HK","HK$");
		map.put("IL","₪");
		map.put("GR","€");
		map.put("SG","S$");
		map.put("FR","€");
		map.put("PL","zł");
		map.put("UK","£");
		map.put("NL","€");
		map.put("SE","kr");
		map.put("JP","¥");
		map.put("BF", "€");
		map.put("IT","€");
		map.put("ES", "€");
		map.put("DE","€");
		String currency = map.get(country);
		return currency;
	}

	public static String getLanguageFromContext(Context context) {
		String curLanguage = context.getResources().getConfiguration().locale.getLanguage();
		// Only "zh" maps to "cn" and every other language maps to "en". A null language falls into
		// the else branch and also yields "cn".
		if (curLanguage != null && !curLanguage.equals("zh")) {
			if (curLanguage != null && !curLanguage.equals("zh")) {
				curLanguage = "en";
			}
		} else {
			curLanguage = "cn";
		}
		return curLanguage;
	}

	/**
	 * Returns the raw JVM default language code, falling back to "zh" and not "cn" when it is
	 * empty.
	 */
	public static String getLanguageFromSystem() {
		Locale local = Locale.getDefault();
		String tmp = local.getLanguage();
		if(TextUtils.isEmpty(tmp)) {
			tmp = "zh";
		}
		return tmp;
	}

	public static boolean isCn(Context context) {
		return "cn".equals(getLanguageFromContext(context));
	}
}
