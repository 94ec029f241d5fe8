/*
 * Runs one smart-config round off the UI thread: it posts a start runnable to the UI thread, sends
 * the encoded password through SmartConfigActivity.sendSmartConfig, then arms the activity's
 * timeout and sleeps.
 */
package com.velmevan.smartconfig.lib;

final class ConfigSenderThread extends Thread
{
  final ConnectClickListener holder;

  ConfigSenderThread(ConnectClickListener paramConnectClickListener)
  {
    this.holder = paramConnectClickListener;
  }

  public final void run()
  {
    this.holder.activity.self.runOnUiThread(new ConfigStartRunnable(this));
    SmartConfigActivity.sendSmartConfig(this.holder.activity.self);
    // The timeout is posted only after sendSmartConfig returns, so the 30000 ms default counts
    // from the end of sending, not from the start of the round.
    this.holder.activity.handler.postDelayed(this.holder.activity.timeoutRunnable, this.holder.activity.SMART_CONFIG_TIMEOUT);
    try
    {
      Thread.sleep(this.holder.activity.threadSleepMs);
    }
    catch (InterruptedException localInterruptedException)
    {
      localInterruptedException.printStackTrace();
    }
  }
}
