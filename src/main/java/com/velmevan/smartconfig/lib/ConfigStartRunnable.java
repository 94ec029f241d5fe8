/*
 * Empties the set of heard devices and then opens the progress dialog on the UI thread, before any
 * packet goes out.
 */
package com.velmevan.smartconfig.lib;

/**
 * Runs on the UI thread as sending starts: a new run hears every device again, and the subclass
 * shows its progress.
 */
final class ConfigStartRunnable implements Runnable
{
  final ConfigSenderThread thread;

  ConfigStartRunnable(ConfigSenderThread paramConfigSenderThread)
  {
    this.thread = paramConfigSenderThread;
  }

  public final void run()
  {
    // Without this clear, MACs from the previous run would make ConfigHandler ignore the same
    // devices now.
    this.thread.holder.activity.receivedDevices.clear();
    this.thread.holder.activity.onShowConfigDialog();
  }
}
