/*
 * Owns the SmartConfig UDP socket. open creates it, send broadcasts each packet to DEVICE_PORT,
 * and a receiver thread started by startReceiving parses replies and posts them to the activity's
 * handler. The receiver field doubles as the run flag: the loop goes on while its own thread is
 * still the one stored there. stopReceiving therefore ends the loop once the current receive
 * returns, and close breaks a receive that is blocked. The call order is open, startReceiving,
 * send as often as needed, then stopReceiving and close.
 */
package com.velmevan.smartconfig.lib;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * One UDP socket on a free local port (not 48899, which the LAN scan binds meanwhile): sends the
 * length-coded packets to the broadcast address at the devices' SmartConfig port, and hears their
 * replies "SC-OK,<mac>,<ip>" on the same socket, handing them to the activity's handler.
 */
final class UdpHelper implements Runnable
{
  static final int DEVICE_PORT = 49999;
  final SmartConfigActivity activity;
  private DatagramSocket socket;
  private Thread receiver;

  UdpHelper(SmartConfigActivity paramSmartConfigActivity)
  {
    this.activity = paramSmartConfigActivity;
  }

  /** Opens the socket unless it is open; onCreate and onStart both call this. */
  synchronized void open()
  {
    if (this.socket != null && !this.socket.isClosed())
      return;
    try
    {
      // No port is given, so the system picks a free one; replies come back to that port.
      this.socket = new DatagramSocket();
      // Required before the socket may send to a broadcast address.
      this.socket.setBroadcast(true);
    }
    catch (IOException localIOException)
    {
      // On failure the socket field keeps its old value, and if that is null startReceiving starts
      // no thread.
      Log.e(this.activity.logTag, "open: " + localIOException);
    }
  }

  synchronized void startReceiving()
  {
    if (this.receiver == null && this.socket != null)
    {
      this.receiver = new Thread(this, "smartconfig receiver");
      this.receiver.start();
    }
  }

  void send(byte[] paramArrayOfByte)
  {
    try
    {
      // broadcastIp is resolved on every send, so a new value applies from the next packet. Any
      // failure is logged and only that packet is dropped.
      this.socket.send(new DatagramPacket(paramArrayOfByte, paramArrayOfByte.length, InetAddress.getByName(this.activity.broadcastIp), DEVICE_PORT));
    }
    catch (Exception localException)
    {
      Log.e(this.activity.logTag, "send: " + localException);
    }
  }

  synchronized void stopReceiving()
  {
    this.receiver = null;
  }

  /** Closing ends a blocked receive, so the receiver thread sees it is stopped. */
  synchronized void close()
  {
    if (this.socket != null)
      this.socket.close();
  }

  public void run()
  {
    // Local copy, because a later open() may replace the field while this thread must keep using
    // and checking the socket it started with.
    DatagramSocket localSocket = this.socket;
    // The buffer is reused for every packet; replies longer than 256 bytes are cut.
    byte[] arrayOfByte = new byte[256];
    while (Thread.currentThread() == this.receiver)
    {
      try
      {
        DatagramPacket localDatagramPacket = new DatagramPacket(arrayOfByte, arrayOfByte.length);
        localSocket.receive(localDatagramPacket);
        // A reply of the form "SC-OK,<mac>,<ip>" splits into three fields, with the MAC in field
        // 1. A reply with no comma gives one field and is skipped.
        String[] arrayOfString = new String(localDatagramPacket.getData(), 0, localDatagramPacket.getLength(), StandardCharsets.UTF_8).trim().split(",");
        Log.i(this.activity.logTag, "reply from " + localDatagramPacket.getAddress());
        if (arrayOfString.length > 1 && this.activity.handler != null)
        {
          ConfigStatus localConfigStatus = this.activity.configStatus;
          localConfigStatus.mac = arrayOfString[1];
          this.activity.handler.obtainMessage(ConfigHandler.DEVICE_REPLY, localConfigStatus).sendToTarget();
        }
      }
      catch (IOException localIOException)
      {
        // Only a closed socket ends the loop; other receive errors lead to another receive.
        if (localSocket.isClosed())
          break;
      }
    }
  }
}
