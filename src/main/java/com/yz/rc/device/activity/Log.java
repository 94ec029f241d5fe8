/*
 * Holds one entry of a device's operation history exactly as received, every field a string with
 * no parsing or checks; each getter returns null until its setter runs.
 */
package com.yz.rc.device.activity;

/**
 * One operation log entry of a device (get_item_operator). isErrData "1" or "2" marks an error entry.
 */
public class Log {
	private String isErrData;
	/**
	 * time is kept as received text; sorting or formatting it is left to the caller, since nothing
	 * here parses it.
	 */
	private String time;
	private String operateType;
	private String from;
	private String status;
	private String result;
	private String id;
	private String user;

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
