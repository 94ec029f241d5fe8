/*
 * Gathers one diagnosis run's findings for display, each value a string stored as received, plus a
 * list of state codes. It has no logic; every getter returns null until its setter runs, and
 * nothing checks that the fields agree with each other.
 */
package com.yz.rc.diagnosis.activity;

import java.util.List;

/**
 * Result of one diagnosis: the plug's AP side (sn, SSID, ip, mac), its router side (SSID,
 * strength, mac, ip, password, encryption), the connection checks and the state codes found.
 */
public class ResultBean {
	private String gateWaySn;
	private String ssid;
	private String invertorIp;
	private String invertorMac;
	/**
	 * mac is separate from invertorMac and wifiMac; the three are set independently.
	 */
	private String mac;
	private String noLineMode;
	private String wifiSsid;
	/**
	 * wifiStrength is text; any comparison with a threshold needs parsing first.
	 */
	private String wifiStrength;
	private String wifiMac;
	private String wifiIp;
	/**
	 * Held as plain text in memory for as long as this object lives.
	 */
	private String wifiPwd;
	private String encryption;
	/**
	 * nbqConnect and serverConnect hold the check results as text; callers decide which values
	 * mean success.
	 */
	private String nbqConnect;
	private String serverConnect;
	/**
	 * setStateCode keeps the caller's list itself, not a copy, so later changes to it show through
	 * getStateCode.
	 */
	private List<String> stateCode;

	public String getGateWaySn() {
		return gateWaySn;
	}

	public void setGateWaySn(String gateWaySn) {
		this.gateWaySn = gateWaySn;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getInvertorIp() {
		return invertorIp;
	}

	public void setInvertorIp(String invertorIp) {
		this.invertorIp = invertorIp;
	}

	public String getInvertorMac() {
		return invertorMac;
	}

	public void setInvertorMac(String invertorMac) {
		this.invertorMac = invertorMac;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getNoLineMode() {
		return noLineMode;
	}

	public void setNoLineMode(String noLineMode) {
		this.noLineMode = noLineMode;
	}

	public String getWifiSsid() {
		return wifiSsid;
	}

	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	public String getWifiStrength() {
		return wifiStrength;
	}

	public void setWifiStrength(String wifiStrength) {
		this.wifiStrength = wifiStrength;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getWifiIp() {
		return wifiIp;
	}

	public void setWifiIp(String wifiIp) {
		this.wifiIp = wifiIp;
	}

	public String getWifiPwd() {
		return wifiPwd;
	}

	public void setWifiPwd(String wifiPwd) {
		this.wifiPwd = wifiPwd;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public String getNbqConnect() {
		return nbqConnect;
	}

	public void setNbqConnect(String nbqConnect) {
		this.nbqConnect = nbqConnect;
	}

	public String getServerConnect() {
		return serverConnect;
	}

	public void setServerConnect(String serverConnect) {
		this.serverConnect = serverConnect;
	}

	public List<String> getStateCode() {
		return stateCode;
	}

	public void setStateCode(List<String> stateCode) {
		this.stateCode = stateCode;
	}
}
