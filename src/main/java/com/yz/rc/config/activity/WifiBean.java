/*
 * Carries one Wi-Fi network's details between the configuration pages as plain strings, with no
 * checks or conversions; each value stays null until its setter runs.
 */
package com.yz.rc.config.activity;

/**
 * A Wi-Fi network: isOpen "YES"/"NO", isHasPwd "1" when a password is saved for it, strength as
 * text, and the plug's view of its security (pwMethod, pwMatch).
 */
public class WifiBean {
	private String ssid;
	private String pwd;
	private String isOpen;
	private String isHasPwd;
	/**
	 * strength, pwMethod and pwMatch have setters only, so nothing in this class reads them back
	 * once they are stored.
	 */
	private String strength;
	private String pwMethod;
	private String pwMatch;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

	public String getIsHasPwd() {
		return isHasPwd;
	}

	public void setIsHasPwd(String isHasPwd) {
		this.isHasPwd = isHasPwd;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	public void setPwMethod(String pwMethod) {
		this.pwMethod = pwMethod;
	}

	public void setPwMatch(String pwMatch) {
		this.pwMatch = pwMatch;
	}
}
