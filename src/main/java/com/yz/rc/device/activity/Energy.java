/*
 * Holds one period's energy value, date and cost as set by the caller; the doubles start at 0.0
 * and the strings at null.
 */
package com.yz.rc.device.activity;

/**
 * Energy and cost of one period (get_item_energy). isErr "1" or "2" marks an error entry.
 */
public class Energy {
	private String isErr;
	private double eValue;
	private String date;
	private double cost;

	public String getIsErr() {
		return isErr;
	}

	public void setIsErr(String isErr) {
		this.isErr = isErr;
	}

	public double geteValue() {
		return eValue;
	}

	public void seteValue(double eValue) {
		this.eValue = eValue;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * cost has a setter only; nothing here reads it back.
	 */
	public void setCost(double cost) {
		this.cost = cost;
	}
}
