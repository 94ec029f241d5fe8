/*
 * Reads connection and DHCP data from the system WifiManager and derives the subnet's broadcast
 * address from them.
 */
package com.velmevan.smartconfig.lib;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi: its connection, and the broadcast address of its network from the DHCP info.
 */
final class WifiHelper
{
  private final WifiManager wifiManager;

  WifiHelper(Context paramContext)
  {
    // The application context is used so the manager holds no reference to the calling activity.
    this.wifiManager = (WifiManager) paramContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
  }

  /**
   * (ip & mask) | ~mask, in the byte order DhcpInfo uses (first octet lowest). A netmask of 0
   * (unknown) counts as /24, so the broadcast stays on the phone's own network.
   */
  String getBroadcastIp()
  {
    DhcpInfo localDhcpInfo = this.wifiManager.getDhcpInfo();
    int mask = localDhcpInfo.netmask == 0 ? 0x00FFFFFF : localDhcpInfo.netmask;
    // Example: ipAddress 0x1701A8C0 with mask 0x00FFFFFF gives 0x0001A8C0 | 0xFF000000 =
    // 0xFF01A8C0.
    int broadcast = (localDhcpInfo.ipAddress & mask) | ~mask;
    // Printed low byte first, 0xFF01A8C0 becomes 192.168.1.255. The & 0xFF after each shift drops
    // the sign bits that >> carries in.
    return (broadcast & 0xFF) + "." + (broadcast >> 8 & 0xFF) + "." + (broadcast >> 16 & 0xFF) + "." + (broadcast >> 24 & 0xFF);
  }

  WifiInfo getWifiInfo()
  {
    return this.wifiManager.getConnectionInfo();
  }

  WifiManager getWifiManager()
  {
    return this.wifiManager;
  }
}
