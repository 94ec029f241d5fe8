/*
 * Runs on the handler's thread. Each reply whose MAC is new to receivedDevices goes to onSuccess,
 * and in single-device mode that reply also cancels the pending timeout.
 */
package com.velmevan.smartconfig.lib;

import android.os.Handler;
import android.os.Message;

/**
 * Receives UdpHelper's replies on the UI thread and hands each device's first reply of a run to
 * onSuccess (a device answers once per round it decodes).
 */
final class ConfigHandler extends Handler
{
  static final int DEVICE_REPLY = 1;
  final SmartConfigActivity activity;

  ConfigHandler(SmartConfigActivity paramSmartConfigActivity)
  {
    this.activity = paramSmartConfigActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    // The cast runs before the what check, so every message sent here must carry a ConfigStatus in
    // obj.
    ConfigStatus localConfigStatus = (ConfigStatus) paramMessage.obj;
    if (paramMessage.what == DEVICE_REPLY && this.activity.receivedDevices.add(localConfigStatus.mac))
    {
      // removeCallbacks only reaches the timeout if it was posted through this same handler.
      if (this.activity.deviceCountMode == SmartConfigActivity.DEVICE_COUNT_ONE)
        removeCallbacks(this.activity.timeoutRunnable);
      this.activity.onSuccess(localConfigStatus);
    }
  }
}
