/*
 * Plain holder filled field by field; ip, mac, sn and power have getters, while imgIndex, isOnline
 * and isPowerOn can only be set here. The online and power-on flags are kept as strings, and power
 * is kept as a double.
 */
package com.yz.rc.local.activity;

/**
 * A plug found by the LAN scan: ip, mac, sn, online and power-on flags, and power in watts.
 */
public class ScanBean {
	private String imgIndex;
	private String ip;
	private String mac;
	private String sn;
	private String isOnline;
	private String isPowerOn;
	private double power;

	public void setImgIndex(String imgIndex) {
		this.imgIndex = imgIndex;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public void setIsPowerOn(String isPowerOn) {
		this.isPowerOn = isPowerOn;
	}

	public double getPower() {
		return power;
	}

	public void setPower(double power) {
		this.power = power;
	}
}
