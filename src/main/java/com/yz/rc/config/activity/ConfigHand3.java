package com.yz.rc.config.activity;

import android.app.Activity;

/**
 * The hand config's third step (the issue "Add a plug and configure its Wi-Fi" writes its screen).
 * Here only the class that InvertorApErrorActivity's re-config button opens.
 */
public class ConfigHand3 extends Activity {
}
