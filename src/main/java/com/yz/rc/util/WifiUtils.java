/*
 * Wraps Android's WifiManager to read the Wi-Fi IPv4 address and to save and connect to networks.
 * createConfiguration builds a WifiConfiguration for a WEP, WPA or open network, quoting the SSID
 * and key unless they are hex strings of an accepted length. addNewNetWork then replaces any saved
 * network with the same SSID, enables the new one and saves. One lazily created instance holds the
 * WifiManager taken from the first Context passed in.
 */
package com.yz.rc.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class WifiUtils {
    /**
     * Created on the first getInstance call without synchronization. Contexts passed on later
     * calls are ignored.
     */
    private static WifiUtils mInstance = null;
    private WifiManager mWifiManager = null;
    private static final Pattern HEX_DIGITS = Pattern.compile("[0-9A-Fa-f]+");

    public enum NetworkType {
        WEP,
        WPA,
        NO_PASSWORD;

        /**
         * Accepts exactly "WPA", "WEP", "nopass" or null. Any other string, including lowercase
         * "wpa", throws IllegalArgumentException.
         */
        static NetworkType forIntentValue(String networkTypeString) {
            if (networkTypeString == null) {
                return NO_PASSWORD;
            }
            if ("WPA".equals(networkTypeString)) {
                return WPA;
            } else if ("WEP".equals(networkTypeString)) {
                return WEP;
            } else if ("nopass".equals(networkTypeString)) {
                return NO_PASSWORD;
            }
            throw new IllegalArgumentException(networkTypeString);
        }
    }

    private WifiUtils(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WifiUtils(context);
        }
        return mInstance;
    }

    public String getIp() {
        String localIp = null;
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // Reads the lowest byte as the first octet, so 0x0A01A8C0 gives 192.168.1.10. The final &
        // 0xFF undoes sign extension from >> when the top byte is 128 or more.
        localIp = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
        return localIp;
    }

    public int addNewNetWork(WifiConfiguration config) {
        int netId = -1;
        // Matching is exact string equality, so config.SSID must be in the quoted form that
        // createConfiguration produces.
        int foundNetworkID = findNetworkIDInExistingConfig(mWifiManager, config.SSID);
        if (foundNetworkID != -1) {
            // Removing the saved entry first keeps the same SSID from being stored twice when
            // addNetwork adds it again.
            mWifiManager.removeNetwork(foundNetworkID);
            mWifiManager.saveConfiguration();
        }
        //利用wifimanager为指定的ssid和密码的WiFi添加网络
        int networkId = mWifiManager.addNetwork(config);
        Logger.d(String.valueOf(networkId));
        // Returns -1 when addNetwork gives a negative id or enableNetwork fails. Passing true to
        // enableNetwork also disables the other saved networks.
        if (networkId >= 0 && mWifiManager.enableNetwork(networkId, true)) {
            mWifiManager.saveConfiguration();
            Logger.d("enable");
            netId = networkId;
        }
        return netId;
    }

    public WifiConfiguration createConfiguration(String SSID, String Password, boolean isHide, NetworkType type) {
        WifiConfiguration config = new WifiConfiguration();
        // The bit sets are cleared so that only the flags chosen for the given type end up set.
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        //网络名称
        config.SSID = quoteNonHex(SSID);
        //SSID是否隐藏
        config.hiddenSSID = isHide;

        // A null type makes this switch throw NullPointerException.
        switch (type) {
            case WEP:
                // A WEP key stays unquoted only when it is 10, 26 or 58 hex digits. A 5-character
                // key such as "abc12" is quoted.
                config.wepKeys[0] = quoteNonHex(Password, 10, 26, 58);
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                break;
            case WPA:
                // A WPA key stays unquoted only when it is exactly 64 hex digits. Shorter
                // passphrases are quoted.
                config.preSharedKey = quoteNonHex(Password, 64);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                break;
            case NO_PASSWORD:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }

        return config;
    }

    /**
     * Returns the networkId of the first saved network whose SSID equals the argument, or -1 when
     * there is none.
     */
    private int findNetworkIDInExistingConfig(WifiManager wifiManager, String ssid) {
        Iterable<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        // Null while Wi-Fi is off: no network is configured then.
        if (existingConfigs == null) {
            return -1;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            String existingSSID = existingConfig.SSID;
            // 如果存在这个 ssid,直接返回
            if (existingSSID != null && existingSSID.equals(ssid)) {
                return existingConfig.networkId;
            }
        }
        return -1;
    }

    /**
     * With no lengths given, any all-hex value passes unquoted. An SSID such as CAFE is therefore
     * left as it is.
     */
    private static String quoteNonHex(String value, int... allowedLengths) {
        return isHexOfLength(value, allowedLengths) ? value :
                convertToQuotedString(value);
    }

    private static String convertToQuotedString(String s) {
        // Null or empty input yields null, so an empty password produces a null key.
        if (s == null || TextUtils.isEmpty(s)) {
            return null;
        }
        // If already quoted, leave it alone.
        final int lastPos = s.length() - 1;
        if (lastPos < 0 || (s.charAt(0) == '"' && s.charAt(lastPos) == '"')) {
            return s;
        }
        return '"' + s + '"';
    }

    private static boolean isHexOfLength(CharSequence value, int... allowedLengths) {
        // The value must consist entirely of hex digits. The "+" in the pattern makes an empty
        // string fail.
        if (value == null || !HEX_DIGITS.matcher(value).matches()) {
            return false;
        }
        if (allowedLengths.length == 0) {
            return true;
        }
        for (int length : allowedLengths) {
            if (value.length() == length) {
                return true;
            }
        }
        return false;
    }
}
