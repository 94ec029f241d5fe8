/*
 * Copies the password field into the activity and starts a new sender thread on every click.
 */
package com.velmevan.smartconfig.lib;

import android.view.View;

/**
 * Connect: takes the typed password and sends it on ConfigSenderThread.
 */
final class ConnectClickListener implements View.OnClickListener
{
  final SmartConfigActivity activity;

  ConnectClickListener(SmartConfigActivity paramSmartConfigActivity)
  {
    this.activity = paramSmartConfigActivity;
  }

  public final void onClick(View paramView)
  {
    // Stored before start() so the thread sees the text as it was at the click.
    this.activity.password = this.activity.pwdEt.getText().toString();
    new ConfigSenderThread(this).start();
  }
}
