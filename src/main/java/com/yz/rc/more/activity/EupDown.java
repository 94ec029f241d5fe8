/*
 * Holds electricity pricing as the strings the server sends, with no parsing or checking. isError
 * carries the request status. Unit and country travel with the prices; unit can be set but has no
 * getter here. Times and prices are never compared with each other here, so peak and off-peak
 * windows pass through as given, even if they overlap.
 */
package com.yz.rc.more.activity;

/**
 * Electricity prices (get_power_price / set_power_price): the average price, and the peak (up) and
 * off-peak (down) price with their start and end times. state is the "active" flag.
 */
public class EupDown {
	private String isError;
	private String state;
	private String averPrice;
	private String unit;
	private String upPrice;
	private String upStartTime;
	private String upEndTime;
	private String downPrice;
	private String downStartTime;
	private String downEndTime;
	private String country;

	public String getIsError() {
		return isError;
	}

	public void setIsError(String isError) {
		this.isError = isError;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAverPrice() {
		return averPrice;
	}

	public void setAverPrice(String averPrice) {
		this.averPrice = averPrice;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUpPrice() {
		return upPrice;
	}

	public void setUpPrice(String upPrice) {
		this.upPrice = upPrice;
	}

	public String getUpStartTime() {
		return upStartTime;
	}

	public void setUpStartTime(String upStartTime) {
		this.upStartTime = upStartTime;
	}

	public String getUpEndTime() {
		return upEndTime;
	}

	public void setUpEndTime(String upEndTime) {
		this.upEndTime = upEndTime;
	}

	public String getDownPrice() {
		return downPrice;
	}

	public void setDownPrice(String downPrice) {
		this.downPrice = downPrice;
	}

	public String getDownStartTime() {
		return downStartTime;
	}

	public void setDownStartTime(String downStartTime) {
		this.downStartTime = downStartTime;
	}

	public String getDownEndTime() {
		return downEndTime;
	}

	public void setDownEndTime(String downEndTime) {
		this.downEndTime = downEndTime;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
