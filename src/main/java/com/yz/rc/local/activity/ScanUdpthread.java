/*
 * Sends a scan command and other AT text commands over UDP, then collects the replies.
 * ConnectSocket binds a receive socket on port 48899, opens a send socket on an ephemeral port and
 * starts one background thread running run. That thread repeatedly blocks in recvData and turns
 * each comma-separated reply into a ScanBean, which it appends to the caller's list. Each sendData
 * method encodes one fixed command as UTF-8 and sends it to remoteIp on port 48899.
 * DisConnectSocket closes both sockets and clears rthread, which ends the receive loop. The
 * caller's list is shared with the receive thread, which appends to it while the caller may be
 * reading it.
 */
package com.yz.rc.local.activity;

import com.yz.rc.util.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class ScanUdpthread implements Runnable {
    /**
     * Starts from the plug.broadcast.address system property, but the only constructor replaces it
     * with its ip argument. Every send method resolves it with InetAddress.getByName on each call.
     */
    private String remoteIp = System.getProperty("plug.broadcast.address", "192.168.1.255");

    /**
     * Replaced by the caller's list in the constructor. The receive thread appends one ScanBean
     * per accepted reply and never removes or deduplicates entries, so repeated replies from one
     * device add repeated entries.
     */
    private List<ScanBean> list = new ArrayList<ScanBean>();

    /**
     * Volatile because stopThread writes it on the caller's thread while run reads it in its loop
     * test on the receive thread. Setting it to null is the only stop signal.
     */
    private volatile Thread rthread = null;

    /**
     * sUdp sends from an ephemeral port. rUdp is bound to localPort and is the only socket
     * recvData reads, so replies reach this class only when they are addressed to port 48899 on
     * this host.
     */
    private DatagramSocket sUdp = null;
    private DatagramSocket rUdp = null;

    private DatagramPacket sPacket = null;
    private DatagramPacket rPacket = null;

    private final int remotePort = 48899; // 默认远程端口号
    private final int localPort = 48899; // 默认本地端口号
    private String ok;
    private String currentSCodes = "UTF-8"; // 默认发送编码
    private String currentRCodes = "UTF-8"; // 默认接收编码
    private String sRecvData; // 接收数据缓存

    /**
     * Reallocated before every receive in recvData, so each packet lands in a zero-filled
     * 1024-byte buffer. Longer datagrams are cut to 1024 bytes.
     */
    private byte[] rBuffer = new byte[1024]; // 接收寄存器
    private byte[] sBuffer = null; // 发送寄存器

    /**
     * Takes the list that receives scan results and the destination for every send. No socket is
     * opened until ConnectSocket or sendDataScan runs.
     */
    public ScanUdpthread(List<ScanBean> list, String ip) {
        this.list = list;
        this.remoteIp = ip;
    }

    /**
     * 活动启动线程
     */
    private void startThread() {
        // Starts the receive thread only once. A second ConnectSocket while rthread is set leaves
        // the running thread in place.
        if (rthread == null) {
            System.out.println("启动接收线程");
            rthread = new Thread(this, "recv yanzhen thread");
            rthread.start();
        }
    }

    /**
     * 活动销毁线程
     */
    private void stopThread() {
        // Does not interrupt the thread. Clearing rthread makes run's loop test fail the next time
        // it is checked, which happens only after a blocked receive returns or throws.
        if (rthread != null) {
            rthread  = null;
        }
    }

    /**
     * UDP连接函数
     */
    public boolean ConnectSocket() {

        // Each socket and the packet are created only when null, so calling this again while
        // connected rebinds nothing and returns true. Binding port 48899 throws SocketException if
        // the port is already in use, for example by a SwitchUdpthread that is still connected.
        boolean result = false;
        try {
            if (rUdp == null) {
                rUdp = new DatagramSocket(localPort);
            }
            if (sUdp == null) {
                sUdp = new DatagramSocket();
            }
            if (rPacket == null) {
                rPacket = new DatagramPacket(rBuffer, rBuffer.length);
            }

            startThread();
            result = true;
        } catch (SocketException se) {
            // Closes whatever was opened before the failure and nulls the fields, so a later call
            // starts from scratch.
            DisConnectSocket();
            System.out.println("open udp port error:" + se.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * 发送扫描命令
     *
     * @throws IOException
     * @throws InterruptedException
     */
    public void sendDataScan() throws IOException, InterruptedException {
        // The sending socket takes any free local port. ConnectSocket opens it for every send
        // method; the scan also opens it when sent without ConnectSocket.
        if (sUdp == null) {
            sUdp = new DatagramSocket();
        }
        String sendData = "YZ-RECOSCAN";
        // The 11-character ASCII command encodes to an 11-byte datagram.
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }

    /**
     * 发送+ok
     *
     * @throws IOException
     */
    public void sendDataOk() throws IOException {
        // Needs sUdp from ConnectSocket, as do all the send methods after it; only sendDataScan
        // opens the socket by itself.
        String ok = "+ok";
        sBuffer = ok.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + ok + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }
    /**
     * 验证发送串口
     *
     * @throws IOException
     */
    public void sendDataChuanKou() throws IOException {
        String sendData = "AT+EPHY=off\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + "AT+EPHY=off"
                + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }


    /**
     * 验证发送命令
     *
     * @throws IOException
     */
    public void sendDataWmodeSta() throws IOException, InterruptedException {
        String sta = "AT+WMODE=STA\n";
        sBuffer = sta.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + sta + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }

    /**
     * 验证发送命令
     *
     * @throws IOException
     */
    public void sendDataWmodeApSta() throws IOException,
            InterruptedException {
        String sta = "AT+WMODE=APSTA\n";
        sBuffer = sta.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + sta + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }

    /**
     * 验证发送命令
     *
     * @throws IOException
     */
    public void sendDataWskeyOpen() throws IOException,
            InterruptedException {
        String wskey = "AT+WSKEY=OPEN,NONE";
        sBuffer = "AT+WSKEY=OPEN,NONE\n".getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + "AT+WSKEY"
                + "---@@@@@@@@@@@@@@@@@");
        // The same packet is sent twice, with a 500 ms sleep after each send, so the call blocks
        // the caller for about one second.
        for (int i = 0; i < 2; i++) {
            System.out.println(wskey);
            sUdp.send(sPacket);
            Thread.sleep(500l);
        }

    }

    /**
     * 验证发送命令
     *
     * @throws IOException
     */
    public void sendDataHfAllShow() throws IOException,
            InterruptedException {
        String fapsta = "AT+FAPSTA=on\n";
        sBuffer = fapsta.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----AT+FAPSTA---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }

    /**
     * 验证发送AT+Z命令
     *
     * @throws IOException
     */
    public void sendDataATZ() throws IOException,
            InterruptedException {
        String atz = "AT+Z\n";
        sBuffer = atz.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----AT+Z---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }

    /**
     * 验证发送AT+Q命令
     *
     * @throws IOException
     */
    public void sendDataATQ() throws IOException,
            InterruptedException {
        String sendData = "AT+Q\n";
        sBuffer = sendData.getBytes(currentSCodes);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        sUdp.send(sPacket);
    }

    /**
     * 验证发送AT+WSLK命令
     *
     * @throws IOException
     */
    public void sendDataWslk() throws IOException {
        sBuffer = "AT+WSLK\n".getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----AT+WSLK---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
    }

    @Override
    public void run() {
        // Loops only while this thread is the one stored in rthread; once stopThread clears it,
        // the next check fails and the thread ends.
        while (Thread.currentThread() == rthread) {
            try {
                // Reads happen at least 200 ms apart. Datagrams that arrive in between wait in the
                // socket's receive buffer.
                Thread.sleep(200);
                recvData();

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void recvData() throws Exception {
        try {
            // 每次接收完UDP数据后，重置长度。否则可能会导致下次收到数据包被截断。
            rBuffer = new byte[1024];
            if (rPacket == null) {
                rPacket = new DatagramPacket(rBuffer, rBuffer.length);
                rPacket.setData(rBuffer);
            } else {
                rPacket = new DatagramPacket(rBuffer, rBuffer.length);
                rPacket.setData(rBuffer);
            }

            // Blocks until a datagram arrives. If DisConnectSocket closes rUdp in the meantime,
            // receive throws a SocketException, which is caught below as an IOException.
            rUdp.receive(rPacket);
            // The whole 1024-byte buffer is decoded, not just getLength bytes. The unused tail is
            // zero bytes that decode to U+0000, and trim removes them because it strips every
            // character at or below U+0020.
            sRecvData = new String(rPacket.getData(), currentRCodes).trim();
            Logger.d("==============recv sn" + sRecvData);
            System.out.println("收到数据为=" + sRecvData);
            // Only replies with exactly five or six comma-separated fields produce a bean. Any
            // other count, such as a one-field reply like +ok, is dropped.
            String[] receivedata = sRecvData.split(",");
            if (receivedata.length > 0) {

                ScanBean bean = new ScanBean();
                if (receivedata.length == 5) {
                    // With exactly five fields the loop runs once (i = 1). Indices 0 to 4 become
                    // ip, mac, sn, the online flag and the power-on flag, and no power value is
                    // set.
                    for (int i = 1; i <= receivedata.length / 5; i++) {
                        bean.setImgIndex("1");
                        bean.setIp(receivedata[i * 5 - 5]);
                        bean.setMac(receivedata[i * 5 - 4]);
                        bean.setSn(receivedata[i * 5 - 3]);
                        bean.setIsOnline(receivedata[i * 5 - 2]);
                        bean.setIsPowerOn(receivedata[i * 5 - 1]);
                        if (receivedata.length > 5) {
                            bean.setPower(Double.parseDouble(receivedata[i * 5]));
                        }
                        list.add(bean);
                    }
                } else if (receivedata.length == 6) {
                    bean.setImgIndex("1");
                    bean.setIp(receivedata[0]);
                    bean.setMac(receivedata[1]);
                    bean.setSn(receivedata[2]);
                    bean.setIsOnline(receivedata[3]);
                    bean.setIsPowerOn(receivedata[4]);
                    // new BigDecimal(double) keeps the binary error of the product, so rounding
                    // half-up to one decimal produces the clean value. For example, 7 gives
                    // 0.7000000000000001 before rounding and 0.7 after, and 1234 gives 123.4. A
                    // non-numeric sixth field throws NumberFormatException, which escapes to run,
                    // and no bean is added.
                    double value = Double.parseDouble(receivedata[5]);
                    double power = 0.1 * value;
                    BigDecimal powerDecimal = new BigDecimal(power);
                    double roundedPower = powerDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                    bean.setPower(roundedPower);
                    list.add(bean);

                }

            }
        } catch (IOException ie) {
            // Receive errors are only printed and the caller is not told. This includes the error
            // raised when DisConnectSocket closes the socket.
            System.out.println("recvdata error:" + ie.getMessage());
        }
    }

    /**
     * UDP断开函数
     */
    public void DisConnectSocket() {
        System.out.println("断开连接-------");

        // Closing rUdp first is what wakes a receive thread blocked in receive. stopThread then
        // clears rthread so its loop ends, and all fields are left null so ConnectSocket can
        // reopen.
        if (rUdp != null) {
            rUdp.close();
            rUdp = null;
        }
        if (sUdp != null) {
            sUdp.close();
            sUdp = null;
        }
        if (rPacket != null) {
            rPacket = null;
        }

        stopThread();
    }

    /**
     * UDP状态
     *
     * @return 连接返回true，否则false
     */
    public boolean isConnected() {
        boolean flag = false;

        // Connected means ConnectSocket has bound rUdp and DisConnectSocket has not closed it
        // (rUdp is never connect()ed, so DatagramSocket.isConnected would stay false).
        if (rUdp != null) {
            if (!rUdp.isClosed()) {
                flag = true;
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }
}
