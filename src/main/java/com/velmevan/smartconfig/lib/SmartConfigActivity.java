/*
 * An abstract activity that sends Wi-Fi credentials by encoding the password in the lengths of UDP
 * broadcast packets. onCreate has the subclass build its views in renderView, reads the current
 * SSID, opens a UdpHelper and attaches a ConnectClickListener to the connect button.
 * ConfigSenderThread, built from that listener, reaches back into this activity for its handler,
 * timeoutRunnable, timing fields and sendSmartConfig. Subclasses supply the views and the
 * callbacks for dialogs, success, timeout and the no-Wi-Fi message. The UdpHelper is opened and
 * set receiving in onStart and closed in onStop.
 */
package com.velmevan.smartconfig.lib;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public abstract class SmartConfigActivity extends Activity
{
  protected static final int DEVICE_COUNT_MULTIPLE = -1;
  protected static final int DEVICE_COUNT_ONE = 1;
  String broadcastIp;
  protected ConfigStatus configStatus;
  protected Button connectBtn;
  protected RadioGroup deviceCountGroup;
  Handler handler;
  private int checkedDeviceCountId;
  UdpHelper udpHelper;
  private String ssid;
  protected TextView ssidEt;
  protected EditText pwdEt;
  protected CheckBox showPwd;
  protected String TIP_WIFI_NOT_CONNECTED;
  protected String TIP_CONFIGURING_DEVICE;
  protected String TIP_DEVICE_CONFIG_SUCCESS;
  String password;
  /**
   * Reference to this activity that helper objects and the sender thread use to call back into it.
   */
  SmartConfigActivity self = this;
  /**
   * Tuning values for sendSmartConfig: 200 preamble packets 10 ms apart, a base of 76 added to
   * each password character, 5 repeats of the data frame and gaps of 50, 100 and 500 ms;
   * threadSleepMs is the sender thread's final sleep.
   */
  int sendRepeatCount = 200;
  int sendDelayMs = 10;
  int lengthCodeBase = 76;
  int dataRepeatCount = 5;
  int shortDelayMs = 50;
  int pauseMs = 100;
  int longPauseMs = 500;
  int threadSleepMs = 2000;
  /**
   * Delay in milliseconds before timeoutRunnable runs once the sender thread has posted it.
   */
  protected int SMART_CONFIG_TIMEOUT = 30000;
  private final String PREF_NAME = "smart_config";
  String logTag = SmartConfigActivity.class.getSimpleName();
  protected boolean RECEIVE_UDP_FLAG = true;
  /**
   * Starts in single-device mode; the other mode constant declared here is DEVICE_COUNT_MULTIPLE,
   * -1.
   */
  protected int deviceCountMode = DEVICE_COUNT_ONE;
  private boolean configuring = false;
  private WifiHelper wifiHelper;
  Set receivedDevices = new HashSet();
  Runnable timeoutRunnable = new TimeoutRunnable(this);

  /**
   * Only the array length carries information; the content is constant, so createFilledBytes(3)
   * gives {5, 5, 5} and 0 gives an empty array.
   */
  static byte[] createFilledBytes(int paramInt)
  {
    byte[] arrayOfByte = new byte[paramInt];
    for (int i = 0; ; i++)
    {
      if (i >= paramInt)
        return arrayOfByte;
      arrayOfByte[i] = 5;
    }
  }

  /**
   * Rebuilds configStatus and wifiHelper on each call and reads the broadcast address and SSID;
   * ssidEt must already exist, so this runs after renderView.
   */
  private void refreshWifiInfo()
  {
    this.configStatus = new ConfigStatus();
    this.wifiHelper = new WifiHelper(this.self);
    this.broadcastIp = this.wifiHelper.getBroadcastIp();
    Log.i(this.logTag, "broadcastIp: " + this.broadcastIp);
    WifiInfo localWifiInfo = this.wifiHelper.getWifiInfo();
    this.ssid = localWifiInfo.getSSID();
    if ((!this.wifiHelper.getWifiManager().isWifiEnabled()) || ("0x".equals(this.ssid)) || ("<none>".equals(localWifiInfo.getBSSID())))
    {
      onShowWifiNotConnectedMsg();
      this.ssid = "";
    }
    this.ssidEt.setText(this.ssid);
  }

  // Encodes the password into UDP packet lengths: a length preamble, a start marker,
  // each character offset by 76, an end marker and a checksum, repeated several times.
  static void sendSmartConfig(SmartConfigActivity activity)
  {
    // Preamble of 200 packets, each 76 bytes long, with a 10 ms sleep after each.
    byte[] preamble = createFilledBytes(activity.lengthCodeBase);
    for (int i = 1; i <= activity.sendRepeatCount; i++)
    {
      activity.udpHelper.send(preamble);
      try
      {
        Thread.sleep(activity.sendDelayMs);
      }
      catch (InterruptedException localInterruptedException5)
      {
        localInterruptedException5.printStackTrace();
      }
    }
    String password = activity.password;
    Log.i(activity.logTag, "pwd length:" + password.length());
    // Start marker 89, one length per character, end marker 86; for "ab" the frame is [89, 173,
    // 174, 86], since 'a' is 97 and 'b' is 98, each plus 76. An empty password gives [89, 86].
    int[] frame = new int[2 + password.length()];
    frame[0] = 89;
    int j = 1;
    for (int k = 0; k < password.length(); k++)
    {
      frame[j] = (activity.lengthCodeBase + password.charAt(k));
      j++;
    }
    frame[(-1 + frame.length)] = 86;
    // The whole frame and checksum sequence is sent dataRepeatCount times, 5 by default.
    for (int m = 1; m <= activity.dataRepeatCount; m++)
    {
      for (int n = 0; n < frame.length; n++)
      {
        int repeats = 1;
        // The start and end markers go out three times each, every character once.
        if ((n == 0) || (n == -1 + frame.length))
          repeats = 3;
        for (int i2 = 1; i2 <= repeats; i2++)
        {
          activity.udpHelper.send(createFilledBytes(frame[n]));
          // Inside this loop n is always below frame.length, so every packet is followed by a 50
          // ms sleep.
          if (n != frame.length)
          {
            try
            {
              Thread.sleep(activity.shortDelayMs);
            }
            catch (InterruptedException localInterruptedException2)
            {
              localInterruptedException2.printStackTrace();
            }
          }
        }
        // Another 50 ms gap after each frame element, on top of the per-packet sleep.
        if (n != frame.length)
        {
          try
          {
            Thread.sleep(activity.shortDelayMs);
          }
          catch (InterruptedException localInterruptedException2)
          {
            localInterruptedException2.printStackTrace();
          }
        }
      }
      try
      {
        Thread.sleep(activity.pauseMs);
      }
      catch (InterruptedException localInterruptedException1)
      {
        localInterruptedException1.printStackTrace();
      }
      // Checksum is 256 + 76 + password length; "ab" gives 334, an empty password 332. It is sent
      // three times, 50 ms apart, then a 500 ms pause before the next repeat.
      int checksum = 256 + (activity.lengthCodeBase + password.length());
      Log.i(activity.logTag, "checksum:" + checksum);
      for (int i4 = 1; i4 <= 3; i4++)
      {
        activity.udpHelper.send(createFilledBytes(checksum));
        if (i4 < 3)
        {
          try
          {
            Thread.sleep(activity.shortDelayMs);
          }
          catch (InterruptedException localInterruptedException4)
          {
            localInterruptedException4.printStackTrace();
          }
        }
      }
      try
      {
        Thread.sleep(activity.longPauseMs);
      }
      catch (InterruptedException localInterruptedException3)
      {
        localInterruptedException3.printStackTrace();
      }
    }
  }

  /**
   * Returns null until onCreate has finished, because the handler is assigned as its last step.
   */
  public final Handler getHandler()
  {
    return this.handler;
  }

  /**
   * renderView must create ssidEt, showPwd, deviceCountGroup and connectBtn, because the steps
   * that follow read or wire them.
   */
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    renderView(paramBundle);
    refreshWifiInfo();
    this.showPwd.setOnCheckedChangeListener(new ShowPasswordListener(this));
    // Records which radio button is checked when the screen is first built.
    this.checkedDeviceCountId = this.deviceCountGroup.getCheckedRadioButtonId();
    if (this.RECEIVE_UDP_FLAG)
    {
      this.udpHelper = new UdpHelper(this);
      this.udpHelper.open();
      this.udpHelper.startReceiving();
    }
    this.connectBtn.setOnClickListener(new ConnectClickListener(this));
    this.handler = new ConfigHandler(this);
  }

  protected abstract void onDismissConfigDialog();

  protected void onResume()
  {
    super.onResume();
  }

  protected abstract void onShowConfigDialog();

  protected abstract void onShowDeviceConfigSuccessMsg(String paramString);

  protected abstract void onShowWifiNotConnectedMsg();

  protected abstract void onSingleConfigTimeout();

  /**
   * Rereads the Wi-Fi state on each start so a network change made while stopped is shown, and
   * reopens the UDP socket that onStop closed.
   */
  protected void onStart()
  {
    super.onStart();
    refreshWifiInfo();
    this.udpHelper.open();
    this.udpHelper.startReceiving();
  }

  /**
   * Stops receiving before closing the socket, the reverse of the order used in onStart.
   */
  protected void onStop()
  {
    super.onStop();
    this.udpHelper.stopReceiving();
    this.udpHelper.close();
  }

  protected abstract void onSuccess(ConfigStatus paramConfigStatus);

  protected abstract void renderView(Bundle paramBundle);
}
