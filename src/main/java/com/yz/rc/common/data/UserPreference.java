/*
 * Wraps one private SharedPreferences file as a cached singleton, with a getter and setter per
 * key. String values go through get, which returns "" for unset keys, and through set, which
 * commits each write at once. Language and first-use have their own defaults. Wi-Fi passwords live
 * under keys built from the SSID.
 */
package com.yz.rc.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.yz.rc.config.activity.WifiBean;

/**
 * The app's stored settings and session, in one SharedPreferences file.
 */
public class UserPreference {

	public static enum RecoLanguage {
		CHINESE, ENGLISH;
	}

	/**
	 * Shared by all callers; initInstance creates it and replaces it when needed.
	 */
	private static UserPreference instance;
	private SharedPreferences sp;

	private UserPreference(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("user_preference", Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so two threads cannot build two instances. A new instance is made only when
	 * none exists or its preferences object differs from the one the context now returns.
	 */
	public static synchronized UserPreference initInstance(Context context) {
		if (instance == null || instance.sp != context.getApplicationContext().getSharedPreferences("user_preference", Context.MODE_PRIVATE)) {
			instance = new UserPreference(context);
		}
		return instance;
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void set(String key, String value) {
		// commit writes synchronously and blocks the calling thread until the write has finished.
		sp.edit().putString(key, value).commit();
	}

	public String getDeviceId() {
		return get("device_id");
	}

	public void setDeviceId(String deviceId) {
		set("device_id", deviceId);
	}

	public RecoLanguage getLanguage() {
		// Defaults to ENGLISH when unset. valueOf needs the name of a constant, which setLanguage
		// stores through name().
		return RecoLanguage.valueOf(sp.getString("language", RecoLanguage.ENGLISH.name()));
	}

	public void setLanguage(RecoLanguage language) {
		set("language", language.name());
	}

	public String getIsFirstUse() {
		// Defaults to "1" rather than "", so an install that never called setIsFirstUse counts as
		// first use.
		return sp.getString("is_first_use", "1");
	}

	public void setIsFirstUse(String isFirstUse) {
		set("is_first_use", isFirstUse);
	}

	public String getCountry() {
		return get("country");
	}

	public String getUserId() {
		return get("user_id");
	}

	public void setUserId(String userId) {
		set("user_id", userId);
	}

	public String getUserToken() {
		return get("user_token");
	}

	public void setUserToken(String userToken) {
		set("user_token", userToken);
	}

	public String getUserName() {
		return get("user_name");
	}

	public void setUserName(String userName) {
		set("user_name", userName);
	}

	public String getPwd() {
		return get("pwd");
	}

	public void setPwd(String pwd) {
		set("pwd", pwd);
	}

	public String getAutoLoginFlag() {
		return get("auto_login_flag");
	}

	public void setAutoLoginFlag(String autoLoginFlag) {
		set("auto_login_flag", autoLoginFlag);
	}

	public String getAddSn() {
		return get("add_sn");
	}

	public void setAddSn(String addSn) {
		set("add_sn", addSn);
	}

	public String getConfigCount() {
		return get("config_count");
	}

	public void setConfigCount(String configCount) {
		set("config_count", configCount);
	}

	public String getCurrencyUnit() {
		return get("currency_unit");
	}

	public void setCurrencyUnit(String currencyUnit) {
		set("currency_unit", currencyUnit);
	}

	public String getIsWhatReco() {
		return get("is_what_reco");
	}

	public void setIsWhatReco(String isWhatReco) {
		set("is_what_reco", isWhatReco);
	}

	public void setConfigInfoFlag(String configInfoFlag) {
		set("config_info_flag", configInfoFlag);
	}

	public void setCurrDeviceName(String currDeviceName) {
		set("curr_device_name", currDeviceName);
	}

	public void setDeviceInconIndex(String deviceInconIndex) {
		set("device_incon_index", deviceInconIndex);
	}

	public void setIgnoredUpgradeVerion(String ignoredUpgradeVerion) {
		set("ignored_upgrade_verion", ignoredUpgradeVerion);
	}

	public void setIsFirstPageAgain(String isFirstPageAgain) {
		set("is_first_page_again", isFirstPageAgain);
	}

	public void setTimeZone(String timeZone) {
		set("time_zone", timeZone);
	}

	public String getUserPhone() {
		return get("user_phone");
	}

	public void setUserPhone(String userPhone) {
		set("user_phone", userPhone);
	}

	public void setCountry(String country) {
		set("country", country);
	}

	public void setLoginType(int loginType) {
		// Stored as an int, unlike the other values, so it has to be read with getInt.
		sp.edit().putInt("login_type", loginType).commit();
	}

	/** Saved passwords of the Wi-Fi networks the user joined, by SSID. */
	public String getPwdBySsid(String ssid) {
		// The key is the prefix plus the SSID; for example, SSID Home gives "wifi_pwd_Home". An
		// unknown SSID reads as "".
		return get("wifi_pwd_" + ssid);
	}

	public void setPwdBySsid(WifiBean wifiBean) {
		set("wifi_pwd_" + wifiBean.getSsid(), wifiBean.getPwd());
	}

	/** Saved passwords of the home routers that plugs were configured for, by SSID. */
	public String getPwdByRouterSsid(String ssid) {
		// Uses a different prefix from getPwdBySsid, so one SSID can hold a joined-network
		// password and a router password side by side.
		return get("router_pwd_" + ssid);
	}

	public void setPwdByRouterSsid(String ssid, String pwd) {
		set("router_pwd_" + ssid, pwd);
	}
}
