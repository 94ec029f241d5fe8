/*
 * Pairs one reading's value with its time; both are stored as given, and the value starts at 0.0.
 */
package com.yz.rc.device.activity;

/**
 * One power reading: value in watts and its time of day ("HH:mm").
 */
public class PowerPoint {
	private double pValue;
	private String pTime;

	public double getpValue() {
		return pValue;
	}

	public void setpValue(double pValue) {
		this.pValue = pValue;
	}

	public String getpTime() {
		return pTime;
	}

	public void setpTime(String pTime) {
		this.pTime = pTime;
	}
}
