/*
 * Switches the password field's input type between masked and visible text as the checkbox
 * changes.
 */
package com.velmevan.smartconfig.lib;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * Shows the password in clear while the box is checked.
 */
final class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener
{
  final SmartConfigActivity activity;

  ShowPasswordListener(SmartConfigActivity paramSmartConfigActivity)
  {
    this.activity = paramSmartConfigActivity;
  }

  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    // A variation only takes effect when combined with TYPE_CLASS_TEXT; checked gives
    // VISIBLE_PASSWORD, unchecked PASSWORD, which masks the characters.
    this.activity.pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | (paramBoolean ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
  }
}
