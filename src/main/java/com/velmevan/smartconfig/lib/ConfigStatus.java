/*
 * UdpHelper fills mac and passes this object to ConfigHandler in a message.
 */
package com.velmevan.smartconfig.lib;

/**
 * What a configured device answered: its MAC address.
 */
public class ConfigStatus
{
  public String mac;
}
