/*
 * Holds the parsed version answers; GujianUpActivity reads isError, oldApi and hardwareVer.
 * softUrl and hardwareUrl can be set but not read back here. hasFirmwareUpdate is its own stored
 * flag and is not derived from the version fields.
 */
package com.yz.rc.more.activity;

/**
 * Software and firmware version answer (get_w_version, get_version). oldApi: the server only
 * knows the old get_version call.
 */
public class More {
	private boolean isError;
	private boolean oldApi;
	private String softVer;
	private String softUrl;
	private String hardwareVer;
	private String hardwareUrl;
	private boolean hasFirmwareUpdate;

	public boolean getIsError() {
		return isError;
	}

	public void setIsError(boolean isError) {
		this.isError = isError;
	}

	public boolean getIsOldApi() {
		return oldApi;
	}

	public void setOldApi(boolean oldApi) {
		this.oldApi = oldApi;
	}

	public String getSoftVer() {
		return softVer;
	}

	public void setSoftVer(String softVer) {
		this.softVer = softVer;
	}

	public void setSoftUrl(String softUrl) {
		this.softUrl = softUrl;
	}

	public String getHardwareVer() {
		return hardwareVer;
	}

	public void setHardwareVer(String hardwareVer) {
		this.hardwareVer = hardwareVer;
	}

	public void setHardwareUrl(String hardwareUrl) {
		this.hardwareUrl = hardwareUrl;
	}

	public boolean hasFirmwareUpdate() {
		return hasFirmwareUpdate;
	}

	public void setHasFirmwareUpdate(boolean hasFirmwareUpdate) {
		this.hasFirmwareUpdate = hasFirmwareUpdate;
	}
}
