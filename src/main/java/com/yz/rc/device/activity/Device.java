/*
 * Holds one plug's values as received, mostly as plain fields with no checks. The four firmware
 * setters differ: each stores its value and then synchronously calls every registered IObserver
 * with a Bundle naming the changed field, so an observer must be added before the changes it wants
 * to see. Observers are kept in registration order and are never removed here.
 */
package com.yz.rc.device.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One plug of the user's device list (item_list_1_5, item_list_config): its state, its current task,
 * and for the firmware upgrade list its versions, update status and progress. power is the reported
 * wattage as text; powerOn is the on/off state (setPower(boolean), isPower()). An entry whose
 * isErrData is "1" only marks a failed list request.
 */
public class Device {
	/** Told of each change of the firmware fields, with the ChangeType under "type" in the Bundle. */
	public interface IObserver {
		void update(Bundle bundle);
	}

	/** Which firmware field changed. */
	public enum ChangeType {
		FIRMWARE_UPDATE_PROGRESS_BAR, FIRMWARE_UPDATE_UPDATE_STATUS, FIRMWARE_CURRENT_VERSION,
		FIRMWARE_TARGET_VERSION
	}

	/** State of a firmware update. */
	public enum FirmwareUpdateStatus {
		WAIT_FOR_REQUEST_UPDATE_RET, HAVE_NEW_VERSION, UPDATING, UPDATE_SUCCESS, UPDATE_FAILED
	}

	private String isErrData;
	private String sn;
	private String fwType;
	private String name;
	private String picNum;
	private String power;
	private boolean powerOn;
	private boolean onLine;
	private String operateState;
	private String taskName;
	private String taskHostName;
	private String taskStatus;
	private String type;
	private String repeatDate;
	private String createTime;
	private String timeZone;
	private String taskStartTime;
	private String taskEndTime;
	private String taskTime;
	private String repeatTime;
	private String repeatType;
	private String interval;
	private String minutes;
	private int imageId;
	private String currentFirmwareVersion;
	private String targetFirmwareVersion;
	/**
	 * A new Device starts waiting for the update request's answer; this initial value is not
	 * announced to observers.
	 */
	private FirmwareUpdateStatus deviceFrimwareUpdateStatus = FirmwareUpdateStatus.WAIT_FOR_REQUEST_UPDATE_RET;
	/**
	 * Starts at 0; no range is enforced on later values.
	 */
	private int firmwareUpdateProgress;
	/**
	 * An observer added twice is an ArrayList duplicate and is called twice per change.
	 */
	private List<IObserver> observers = new ArrayList<IObserver>();

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getFwType() {
		return fwType;
	}

	public void setFwType(String fwType) {
		this.fwType = fwType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicNum() {
		return picNum;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	public String getPower() {
		return power;
	}

	/**
	 * setPower is overloaded: the String form sets the wattage text read by getPower, the boolean
	 * form sets the on/off state read by isPower.
	 */
	public void setPower(String power) {
		this.power = power;
	}

	/**
	 * Reads powerOn, not the power text; a new Device reports false.
	 */
	public boolean isPower() {
		return powerOn;
	}

	public void setPower(boolean powerOn) {
		this.powerOn = powerOn;
	}

	public boolean isOnLine() {
		return onLine;
	}

	public void setOnLine(boolean onLine) {
		this.onLine = onLine;
	}

	public String getOperateState() {
		return operateState;
	}

	public void setOperateState(String operateState) {
		this.operateState = operateState;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskHostName() {
		return taskHostName;
	}

	public void setTaskHostName(String taskHostName) {
		this.taskHostName = taskHostName;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRepeatDate() {
		return repeatDate;
	}

	public void setRepeatDate(String repeatDate) {
		this.repeatDate = repeatDate;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public String getTaskTime() {
		return taskTime;
	}

	public void setTaskTime(String taskTime) {
		this.taskTime = taskTime;
	}

	public String getRepeatTime() {
		return repeatTime;
	}

	public void setRepeatTime(String repeatTime) {
		this.repeatTime = repeatTime;
	}

	public String getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(String repeatType) {
		this.repeatType = repeatType;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getCurrentFirmwareVersion() {
		return currentFirmwareVersion;
	}

	public void setCurrentFirmwareVersion(String currentFirmwareVersion) {
		this.currentFirmwareVersion = currentFirmwareVersion;
		// Notifies after the assignment, so an observer calling the getter sees the new value.
		notifyObservers(ChangeType.FIRMWARE_CURRENT_VERSION);
	}

	public String getTargetFirmwareVersion() {
		return targetFirmwareVersion;
	}

	public void setTargetFirmwareVersion(String targetFirmwareVersion) {
		this.targetFirmwareVersion = targetFirmwareVersion;
		// Notifies even when the new version equals the old one; there is no change check.
		notifyObservers(ChangeType.FIRMWARE_TARGET_VERSION);
	}

	public FirmwareUpdateStatus getDeviceFrimwareUpdateStatus() {
		return deviceFrimwareUpdateStatus;
	}

	public void setDeviceFrimwareUpdateStatus(FirmwareUpdateStatus deviceFrimwareUpdateStatus) {
		this.deviceFrimwareUpdateStatus = deviceFrimwareUpdateStatus;
		// Each call notifies, so setting the same status twice produces two updates.
		notifyObservers(ChangeType.FIRMWARE_UPDATE_UPDATE_STATUS);
	}

	public int getFirmwareUpdateProgress() {
		return firmwareUpdateProgress;
	}

	public void setFirmwareUpdateProgress(int firmwareUpdateProgress) {
		this.firmwareUpdateProgress = firmwareUpdateProgress;
		// Every call, even with an unchanged value, runs one synchronous round of observer calls
		// on the caller's thread.
		notifyObservers(ChangeType.FIRMWARE_UPDATE_PROGRESS_BAR);
	}

	public void addObserver(IObserver observer) {
		// No null check; a null observer is stored and fails with NullPointerException at the next
		// notification.
		observers.add(observer);
	}

	/** Observers are called on the thread that made the change. */
	private void notifyObservers(ChangeType type) {
		// One Bundle per notification is shared by all observers; if one modifies it, later
		// observers see the change.
		Bundle bundle = new Bundle();
		bundle.putSerializable("type", type);
		// An observer must not call addObserver from update: adding to the ArrayList during this
		// for-each makes the iterator throw ConcurrentModificationException.
		for (IObserver observer : observers) {
			observer.update(bundle);
		}
	}
}
