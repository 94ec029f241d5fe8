/*
 * Sends on/off switch commands, plus the same AT configuration commands as ScanUdpthread, to one
 * address on UDP port 48899 and counts +OK replies. ConnectSocket binds a receive socket on port
 * 48899, opens an ephemeral send socket and starts a background thread whose run loop calls
 * recvData. Every reply that reads exactly +OK appends the string 1 to the caller's list, so the
 * list's size is the acknowledgement count. DisConnectSocket closes both sockets and clears
 * rthread to end the loop.
 */
package com.yz.rc.local.activity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class SwitchUdpthread implements Runnable {
    /**
     * Replaced by the constructor's ip argument; the property lookup only supplies the field
     * initializer.
     */
    private String remoteIp = System.getProperty("plug.ap.address", "10.10.100.254");

    /**
     * The caller's list. recvData adds one "1" per +OK reply from the receive thread, so only its
     * size carries information.
     */
    private List<String> list = new ArrayList<String>();

    private String recv = "";

    /**
     * Volatile so the receive thread sees the null written by stopThread in its loop test.
     */
    private volatile Thread rthread = null;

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
     * Reused for every receive, unlike in ScanUdpthread. recvData decodes only getLength bytes, so
     * stale bytes left by a longer earlier packet never reach sRecvData.
     */
    private byte[] rBuffer = new byte[1024]; // 接收寄存器
    private byte[] sBuffer = null; // 发送寄存器

    /**
     * Appended verbatim as the third field of the switch commands, with no format check.
     */
    private String time;

    /**
     * Stores the acknowledgement list, the destination address and the time text. Sockets open
     * later, in ConnectSocket or the first on/off send.
     */
    public SwitchUdpthread(List<String> list, String ip, String time) {
        this.list = list;
        this.remoteIp = ip;
        this.time = time;
    }

    /**
     * 活动启动线程
     */
    private void startThread() {
        // Started only once per connection; a repeated ConnectSocket leaves the running thread in
        // place.
        if (rthread == null) {
            System.out.println("启动接收线程");
            rthread = new Thread(this);
            rthread.start();
        }
    }

    /**
     * 活动销毁线程
     */
    private void stopThread() {
        if (rthread != null) {
            rthread = null;
        }
    }

    /**
     * UDP连接函数
     */
    public boolean ConnectSocket() {

        // Sockets and the packet are created only when null, so repeated calls keep the existing
        // binding. If binding port 48899 fails, the partial state is torn down and false is
        // returned.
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
            DisConnectSocket();
            System.out.println("open udp port error:" + se.getMessage());
            result = false;
        }

        return result;
    }

    /**
     * 发送开命令
     *
     * @throws IOException
     * @throws InterruptedException
     */
    public void sendDataOn() throws IOException, InterruptedException {
        // ConnectSocket opens sUdp for every send method; the on/off commands also open it when
        // they are sent without ConnectSocket.
        if (sUdp == null) {
            sUdp = new DatagramSocket();
        }

        // With time "30" this sends AT+YZSWITCH=1,ON,30 followed by CR LF. A null time puts the
        // text null into the command.
        String sendData = "AT+YZSWITCH=1,ON," + time + "\r\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);

    }


    /**
     * 发送关命令
     *
     * @throws IOException
     * @throws InterruptedException
     */
    public void sendDataOff() throws IOException, InterruptedException {
        if (sUdp == null) {
            sUdp = new DatagramSocket();
        }

        // Same layout as sendDataOn, with OFF as the second field.
        String sendData = "AT+YZSWITCH=1,OFF," + time + "\r\n";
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
        // This method and all the AT methods after it need sUdp already opened by ConnectSocket;
        // only the on/off commands open it themselves.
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
        // Sends the packet twice, with a 500 ms sleep after each send, blocking the caller for
        // about one second.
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
        // Runs until stopThread clears rthread. The test is made before each pass, so a pass
        // already blocked in receive finishes first.
        while (Thread.currentThread() == rthread) {
            try {
                // Reads are at least 200 ms apart; datagrams that arrive in between wait in the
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
            if (rPacket == null) {
                rPacket = new DatagramPacket(rBuffer, rBuffer.length);
                rPacket.setData(rBuffer);
            } else {
                // After a 3-byte +OK reply, the packet's length would otherwise stay at 3 and only
                // 3 bytes of the next datagram would be kept.
                rPacket.setData(rBuffer);
            }

            // Blocks until a datagram arrives. Closing rUdp in DisConnectSocket makes it throw a
            // SocketException, which is caught below.
            rUdp.receive(rPacket);
            // 只取本次收到的长度，避免残留上一包的数据
            sRecvData = new String(rPacket.getData(), 0, rPacket.getLength(), currentRCodes).trim();
            System.out.println("收到数据为=" + sRecvData);
            // Exact, case-sensitive match after trimming: +OK followed by CR LF counts, but +ok or
            // +OK=1 does not.
            if ("+OK".equals(sRecvData)) {
                list.add("1");
            }
        } catch (IOException ie) {
            System.out.println("recvdata error:" + ie.getMessage());
        }
    }

    /**
     * UDP断开函数
     */
    public void DisConnectSocket() {
        System.out.println("断开连接-------");

        // Closing rUdp first wakes the receive thread. Clearing rthread afterwards ends its loop,
        // and the null fields let ConnectSocket reopen cleanly.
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
