/*
 * Wraps WifiManager for switching Wi-Fi on, scanning and connection queries, and turns a numeric
 * security type into a WifiUtils configuration.
 */
package com.yz.rc.config.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.yz.rc.util.WifiUtils;
import com.yz.rc.util.WifiUtils.NetworkType;

import java.util.List;

/**
 * The WifiManager calls of the config, local help and diagnosis screens. Joining a network goes
 * through WifiUtils.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;
	private WifiUtils mWifiUtils;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		mWifiUtils = WifiUtils.getInstance(context);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			// setWifiEnabled returns before Wi-Fi is up, so isWifiOpen may still read false right
			// afterwards.
			mWifiManager.setWifiEnabled(true);
		}
	}

	public boolean isWifiOpen() {
		return mWifiManager.isWifiEnabled();
	}

	public void startScan() {
		// Results arrive later; getWifiList returns those of the last completed scan.
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	public List<WifiConfiguration> getConfiguration() {
		return mWifiManager.getConfiguredNetworks();
	}

	private WifiInfo getWifiInfo() {
		return mWifiManager.getConnectionInfo();
	}

	/** The connected network's SSID, in the quotes that Android puts around it. */
	public String getSSID() {
		WifiInfo info = getWifiInfo();
		// Returns "" when there is no connection info or no SSID.
		return info == null || info.getSSID() == null ? "" : info.getSSID();
	}

	public String getBSSID() {
		WifiInfo info = getWifiInfo();
		return info == null ? "" : info.getBSSID();
	}

	public int getIpAddress() {
		WifiInfo info = getWifiInfo();
		// 0 stands for no connection info.
		return info == null ? 0 : info.getIpAddress();
	}

	/** type 1: open, 2: WEP, 3: WPA/WPA2. */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		// Any type other than 1 or 2 becomes WPA, so 3 and unknown values alike give WPA.
		NetworkType networkType = type == 1 ? NetworkType.NO_PASSWORD : type == 2 ? NetworkType.WEP : NetworkType.WPA;
		return mWifiUtils.createConfiguration(ssid, password, false, networkType);
	}

	public int addNetwork(WifiConfiguration config) {
		return mWifiUtils.addNewNetWork(config);
	}
}
