/*
 * Holds one day's power figures as received, as strings, plus the list of readings for that day;
 * getters return null until set.
 */
package com.yz.rc.device.activity;

import java.util.List;

/**
 * One day of a device's power history (get_item_power). isErr "1" or "2" marks an error entry.
 */
public class Power {
	private String isErr;
	private String currPower;
	private String date;
	/**
	 * currCost has a setter only; nothing here reads it back.
	 */
	private String currCost;
	private String energy;
	private List<PowerPoint> pPoint;

	public String getIsErr() {
		return isErr;
	}

	public void setIsErr(String isErr) {
		this.isErr = isErr;
	}

	public String getCurrPower() {
		return currPower;
	}

	public void setCurrPower(String currPower) {
		this.currPower = currPower;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setCurrCost(String currCost) {
		this.currCost = currCost;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public List<PowerPoint> getpPoint() {
		return pPoint;
	}

	public void setpPoint(List<PowerPoint> pPoint) {
		// Stores the caller's list itself, so later changes to that list show through getpPoint.
		this.pPoint = pPoint;
	}
}
