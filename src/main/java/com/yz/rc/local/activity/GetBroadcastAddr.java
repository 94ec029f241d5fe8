/*
 * Keeps everything up to and including the last dot and appends 255, so an input with no dot
 * becomes just "255".
 */
package com.yz.rc.local.activity;

/**
 * The broadcast address of the /24 network a local IPv4 address is in.
 */
public class GetBroadcastAddr {
	private String broadCast;

	/** localIp as "a.b.c.d"; the broadcast is "a.b.c.255" ("0.0.0.255" for no address, 0.0.0.0). */
	public GetBroadcastAddr(String localIp) {
		broadCast = localIp.substring(0, localIp.lastIndexOf('.') + 1) + "255";
	}

	public String getBroadCast() {
		return broadCast;
	}
}
