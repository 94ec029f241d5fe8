/*
 * Sends fixed text commands to a module over UDP during diagnosis and collects its replies. Each
 * send method encodes one command as UTF-8 and sends it to remoteIp:remotePort from an
 * ephemeral-port socket, while a background thread started by ConnectSocket receives on a socket
 * bound to localPort. Replies are appended to the caller's recvDataList, and long ones are parsed
 * as a Wi-Fi scan into the caller's wifiBeanList. Call ConnectSocket first, then sendDataHf or
 * sendDataWifikit214028Read, since only those two create the send socket; DisConnectSocket closes
 * both sockets and ends the receive loop.
 */
package com.yz.rc.diagnosis.activity;

import com.yz.rc.config.activity.WifiBean;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 诊断时通过UDP向模块发送AT指令并接收返回内容
 */
public class DiagnosisUdpthread implements Runnable {
    
    /**
     * The module address can be overridden with the plug.ap.address system property; otherwise the
     * default given here is used.
     */
    private String remoteIp = System.getProperty("plug.ap.address", "10.10.100.254");
    private final int remotePort = 48899;
    /**
     * Replies are received on this fixed local port, so ConnectSocket fails if another socket
     * already holds it.
     */
    private final int localPort = 48899;
    private String ok;
    private WifiBean wifiBean;
    private String currentSCodes = "UTF-8"; // 当前的发送格式
    private String currentRCodes = "UTF-8"; // 当前的接收格式
    /**
     * The constructor replaces this with the caller's list. The receive thread adds to it
     * directly, so the caller sees results without any getter.
     */
    private List<String> recvDataList = new ArrayList<String>();
    private List<WifiBean> wifiBeanList = new ArrayList<WifiBean>();
    
    public DiagnosisUdpthread(List<String> recvDataList,
            List<WifiBean> wifiBeanList, String udpState) {
        super();
        this.recvDataList = recvDataList;
        this.wifiBeanList = wifiBeanList;
        // Kept as passed in. The only change made in this class sets it to "close" when
        // sendDataWifikit214028Read hits an IOException.
        this.udpState = udpState;
    }
    
    private String udpState = null;
    // 开启一个新线程用于接收反馈的数据
    private Thread rthread = null;
    
    private DatagramSocket sUdp = null;
    private DatagramSocket rUdp = null;
    /**
     * Replies longer than 1024 bytes are cut to this size by receive.
     */
    private byte[] rBuffer = new byte[1024];
    private byte[] sBuffer = null;
    private DatagramPacket sPacket = null;
    private DatagramPacket rPacket = null;
    private String sRecvData;// 接收内容
    
    // 开始接收
    private void startThread() {
        // The null check keeps at most one receive thread per instance, so a repeated
        // ConnectSocket does not start another.
        if (rthread == null) {
            rthread = new Thread(this);
            rthread.start();
        }
    }
    
    // 停用接收
    private void stopThread() {
        // Clearing rthread ends run's loop at its next check, because run loops only while the
        // current thread is rthread. The thread is not interrupted, so a pending receive keeps
        // blocking until a packet arrives or the socket closes.
        if (rthread != null) {
            rthread = null;
        }
    }
    
    /**
     * 连接
     * 
     * @return 是否成功打开接收端口
     */
    
    public boolean ConnectSocket() {
        // Binds the receive socket and starts the receive thread, reusing both if they already
        // exist, so repeated calls return true without rebinding. On a SocketException, such as
        // the port already being in use, it tears everything down through DisConnectSocket and
        // returns false.
        boolean result = true;
        try {
            if (rUdp == null) {
                rUdp = new DatagramSocket(localPort);
            }
            if (rPacket == null) {
                rPacket = new DatagramPacket(rBuffer, rBuffer.length);
            }
            startThread();
        } catch (SocketException se) {
            result = false;
            this.DisConnectSocket();
            System.out.println("open udp port error:" + se.getMessage());
        }
        return result;
    }
    
    /**
     * WIfikit/214028/read
     * @throws InterruptedException 
     */
    public void sendDataWifikit214028Read() throws InterruptedException {
        // Creates the send socket if needed and sends the command five times, sleeping 100 ms
        // before each send to cover UDP loss. A send failure sets udpState to "close" instead of
        // throwing, but an interrupt during the sleep propagates.
        try {
            if (sUdp == null) {
                sUdp = new DatagramSocket();
            }
            String sendData = "WIFIKIT-214028-READ";
            sBuffer = sendData.getBytes(currentSCodes);
            sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                    InetAddress.getByName(remoteIp), remotePort);
            System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
            // 多次发送，防止数据丢失
            for (int i = 0; i < 5; i++) {
                Thread.sleep(100);
                sUdp.send(sPacket);
            }
        } catch (IOException ie) {
            udpState = "close";
            System.out.println("aasenddata error:" + ie.getMessage());
        }
    }
    
    /**
     * 模块
     * 
     * @throws IOException
     */
    public void sendDataHf() throws IOException {
        // Creates the send socket if needed, then sends the command three times back to back with
        // no delay; errors propagate to the caller.
        if (sUdp == null) {
            sUdp = new DatagramSocket();
        }
        String sendData = "HF-A11ASSISTHREAD";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        // 多次发送，防止数据丢失
        for (int i = 0; i < 3; i++) {
            sUdp.send(sPacket);
        }
        
    }
    
    /**
     * "AT+PLANG\n":检测模块型号
     * 
     * @throws IOException
     * @throws InterruptedException 
     */
    public void sendDataCheckHf() throws IOException, InterruptedException {
        // Uses sUdp without creating it, so sendDataHf or sendDataWifikit214028Read must have run
        // first; the same holds for every send method below.
        String sendData = "AT+PLANG\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
        
    }
    
    public void sendDataOk() throws IOException {
        String ok = "+ok";
        sBuffer = ok.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + ok + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
        
    }
    
    /**
     * AT+WMODE\n：是否为STA模式
     */
    public void sendDataWmode() throws IOException, InterruptedException {
        String sendData = "AT+WMODE\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        // 多次发送，防止数据丢失
        for (int i = 0; i < 3; i++) {
            sUdp.send(sPacket);
        }
    }
    
    /**
     * "AT+WANN"--获取IP地址
     */
    public void sendDataWann() throws IOException {
        String sendData = "AT+WANN\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + "AT+WANN" + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
        
    }
    
    /**
     * "AT+LANN"--模块MAC
     */
    public void sendDataLann() throws IOException {
        String sendData = "AT+LANN\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + "AT+LANN" + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
        
    }
    
    /**
     * "AT+WSLK"--获取连接的wifi的ssid和信号强度
     */
    public void sendDataWslk() throws IOException {
        String sendData = "AT+WSLK\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + "AT+WSLK" + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
        
    }
    
    /**
     * "AT+WSKEY"request AP authmode
     */
    public void sendDataWskey() throws IOException {
        String sendData = "AT+WSKEY\n";
        sBuffer = sendData.getBytes(currentSCodes);
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        System.out.println("@@@@@@@@@@@@@@@@----" + "AT+WSKEY" + "---@@@@@@@@@@@@@@@@@");
        sUdp.send(sPacket);
        
    }
    
    /**
     * ping google
     */
    public void sendDataPingGoogle() throws IOException,
            InterruptedException {
        // Asks the module to ping the address written in the command string. The result arrives
        // later through the receive thread, not from this call.
        String sendData = "AT+PING=173.194.72.103\n";
        sBuffer = sendData.getBytes(currentSCodes);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        sUdp.send(sPacket);
        
    }
    
    /**
     * ping sol
     */
    public void sendDataPingSol() throws IOException,
            InterruptedException {
        String sendData = "AT+PING=203.0.113.10\n";
        sBuffer = sendData.getBytes(currentSCodes);
        System.out.println("@@@@@@@@@@@@@@@@----" + sendData + "---@@@@@@@@@@@@@@@@@");
        sPacket = new DatagramPacket(sBuffer, sBuffer.length,
                InetAddress.getByName(remoteIp), remotePort);
        sUdp.send(sPacket);
        
    }
    
    /**
     * exit at mode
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
    
    /*
     * 接收线程：循环接收数据
     */
    @Override
    public void run() {
        // Each pass sleeps 200 ms and then blocks in recvData until a packet arrives. Any
        // exception is printed and the loop continues, so one bad reply does not stop receiving.
        while (Thread.currentThread() == rthread) {
            try {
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
            // The packet is rebuilt here if DisConnectSocket cleared it. setData resets the length
            // to the full buffer; without that, receive would keep the previous reply's shorter
            // length and truncate a longer next reply.
            if (rPacket == null) {
                rPacket = new DatagramPacket(rBuffer, rBuffer.length);
                rPacket.setData(rBuffer);
            } else {
                rPacket.setData(rBuffer);
            }
            // 接收数据，这个函数是阻塞态直到接收到数据
            rUdp.receive(rPacket);
            // Only the received bytes are decoded, then trimmed. Replies of two characters or
            // fewer after trimming are dropped.
            sRecvData = new String(rPacket.getData(), 0, rPacket.getLength(), currentRCodes).trim();
            if (sRecvData.length()>2) {
                recvDataList.add(sRecvData);
                // Replies over 50 characters are treated as a Wi-Fi scan. The reply is split into
                // lines and the first two lines are skipped. Each remaining line over 15
                // characters is split on commas, with field 1 as SSID, field 3 as security and
                // field 4 as strength.
                if (sRecvData.length()>50) {
                    String receivedata[] = sRecvData.split("\n");// 将WIFI列表分隔为字符串数组
                    // 解析wifi名称、加密方式和这个AP的Asic加密密钥保护强度
                    for (int j = 2; j < receivedata.length; j++) {
                        WifiBean wifiBean = new WifiBean();
                        String single = receivedata[j];
                        if (single.length()>15) {
                            // 遍历出每一个wifi的详细信息
                            String singledata[] = single.split(",");
                            wifiBean.setSsid(singledata[1]);// 获取信号名称
                            // Security other than NONE is split on "/". The part before it is the
                            // method, which loses its first 7 characters when longer than 10, and
                            // the part after it is the match; e.g. "WPA2PSK/AES" gives method
                            // "WPA2PSK" and match "AES". A line with fewer than five fields, or
                            // with no "/", throws; run catches it, and the rest of that reply is
                            // skipped.
                            if (!"NONE".equals(singledata[3])) {// 获取加密类型
                                String[] security = singledata[3].split("/");
                                String method = security[0];
                                if (method.length()>10) {
                                    method = method.substring(7);
                                    wifiBean.setPwMethod(method);
                                }else {
                                    wifiBean.setPwMethod(method);
                                }
                                wifiBean.setPwMatch(security[1]);// 获取密码强度
                            } else {
                                wifiBean.setPwMethod(singledata[3]);
                                wifiBean.setPwMatch(singledata[3]);
                            }
                            wifiBean.setStrength(singledata[4]);
                            wifiBeanList.add(wifiBean);
                        }
                    }
                }
            } 
        } catch (IOException ie) {
            System.out.println("断了@@@@@@@@@@@@@@@@@@@@@@@@@");
            System.out.println("recvdata error:" + ie.getMessage());
            
        }
        
    }
    
    /**
     * 关闭连接
     */
    public void DisConnectSocket() {
        
        // Closing rUdp makes a pending receive throw, which recvData catches, and stopThread then
        // lets run exit. rUdp and rPacket are cleared so that a later ConnectSocket rebinds the
        // socket and starts a new thread.
        if (rUdp != null) {
            rUdp.close();
            rUdp = null;
        }
        // Closed but kept, so a send still under way fails with an IOException, not a null socket.
        if (sUdp != null) {
            sUdp.close();
        }
        if (rPacket != null) {
            rPacket = null;
        }
        stopThread();
    }
    
    /**
     * Needs a prior successful ConnectSocket; after DisConnectSocket rUdp is null and this call
     * throws NullPointerException.
     */
    public boolean isUdpConnected() {
        return rUdp.isBound();
    }
    
}
