/*
 * Holds one task entry with every field kept as a parsed string, with no conversion between times,
 * intervals and repeat settings and no check that they agree. When isErrData is set, the entry
 * carries an error rather than a task. fromWho, startTime, endTime and isRepeat can be set but
 * have no getters here. state, isActive and repeatType are separate strings, and this class does
 * not keep them consistent with each other.
 */
package com.yz.rc.task.activity;

/**
 * One timed task of a device (get_item_super_task_list). isErrData "1" or "2" marks an error entry.
 */
public class Task {
	private String isErrData;
	private String taskId;
	private String taskName;
	private String fromWho;
	private String object;
	private String type;
	private String state;
	private String interval;
	private String timeZone;
	private String timeZoneDesc;
	private String taskTime;
	private String startTime;
	private String endTime;
	private String createTime;
	private String minutes;
	private String repeatTime;
	private String repeatDate;
	private String isActive;
	private String isRepeat;
	private String repeatType;
	private String sn;

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public void setFromWho(String fromWho) {
		this.fromWho = fromWho;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTimeZoneDesc() {
		return timeZoneDesc;
	}

	public void setTimeZoneDesc(String timeZoneDesc) {
		this.timeZoneDesc = timeZoneDesc;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}

	public String getRepeatDate() {
		return repeatDate;
	}

	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}

	public String getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}
}
