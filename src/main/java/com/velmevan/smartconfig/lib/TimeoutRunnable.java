/*
 * Closes the progress dialog, then tells the subclass that the run timed out.
 */
package com.velmevan.smartconfig.lib;

/**
 * Posted SMART_CONFIG_TIMEOUT after sending ends: the run is over.
 */
final class TimeoutRunnable implements Runnable
{
  final SmartConfigActivity activity;

  TimeoutRunnable(SmartConfigActivity paramSmartConfigActivity)
  {
    this.activity = paramSmartConfigActivity;
  }

  public final void run()
  {
    // The dialog goes first, so it is gone before the timeout callback runs.
    this.activity.onDismissConfigDialog();
    this.activity.onSingleConfigTimeout();
  }
}
