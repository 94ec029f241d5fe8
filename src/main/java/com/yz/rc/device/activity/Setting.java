/*
 * Holds a device's settings as strings, plus two parallel lists of authorised users. Flags and
 * times are stored as received with no parsing; the user lists are created empty with the object
 * and are filled through their getters.
 */
package com.yz.rc.device.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's settings (get_item_settings). userId and userName start empty and are filled in step,
 * one entry per authorised user. isErrData "1" or "2" marks an error.
 */
public class Setting {
	private String isErrData;
	/**
	 * delayTime, afterTime and beforeTime are text; callers must parse them before doing
	 * arithmetic.
	 */
	private String delayTime;
	private String afterTime;
	private String beforeTime;
	private String isPowerOff;
	private String isOffLine;
	private String isBefore;
	private String isAfter;
	private String isDelay;
	private String isAdmin;
	/**
	 * No setter exists; getUserId returns this list itself, so callers add to it directly and the
	 * additions stay.
	 */
	private List<String> userId = new ArrayList<String>();
	/**
	 * Index i here must pair with index i in userId; nothing here keeps the two lists the same
	 * length.
	 */
	private List<String> userName = new ArrayList<String>();

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public String getAfterTime() {
		return afterTime;
	}

	public void setAfterTime(String afterTime) {
		this.afterTime = afterTime;
	}

	public String getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(String beforeTime) {
		this.beforeTime = beforeTime;
	}

	public String getIsPowerOff() {
		return isPowerOff;
	}

	public void setIsPowerOff(String isPowerOff) {
		this.isPowerOff = isPowerOff;
	}

	public String getIsOffLine() {
		return isOffLine;
	}

	public void setIsOffLine(String isOffLine) {
		this.isOffLine = isOffLine;
	}

	public String getIsBefore() {
		return isBefore;
	}

	public void setIsBefore(String isBefore) {
		this.isBefore = isBefore;
	}

	public String getIsAfter() {
		return isAfter;
	}

	public void setIsAfter(String isAfter) {
		this.isAfter = isAfter;
	}

	public String getIsDelay() {
		return isDelay;
	}

	public void setIsDelay(String isDelay) {
		this.isDelay = isDelay;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public List<String> getUserId() {
		return userId;
	}

	public List<String> getUserName() {
		return userName;
	}
}
