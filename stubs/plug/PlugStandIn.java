/*
 * Plug stand-in: a plain stand-in for one Wi-Fi smart plug on the LAN (not the device's firmware).
 * It answers the app's local UDP protocol (shared/PLUG.md) inside the project's own network
 * namespace, which stubs/plug/start creates; it has no route out of that /24.
 *
 * Run: java stubs/plug/PlugStandIn.java [options]   (JDK 17, no libraries)
 *   --sn 010000000001   --mac A20000000001 (12 hex digits, first not 0)   --key 12345678 (device password)
 *   --on | --off (default off)   --power 23.5 (watts drawn while on)   --ip 198.18.0.2 (own address)
 *   --router HomeNet:secret123 (the home Wi-Fi it "sees")   --sc-port 49999 (SmartConfig, not 48899)
 *   --mode STA|APSTA|AP (default STA)   --fresh (factory state: mode AP, no SSID, OPEN,NONE, no key)
 * Without --fresh the stored SSID/key are the router's, so it starts linked.
 * Linked = mode STA or APSTA and stored SSID and key equal the router's.
 *
 * Port 48899 (UTF-8 text; "\r\n", "\n" or nothing at the end; every reply goes to <sender>:48899):
 *   YZ-RECOSCAN                 -> ip,mac,sn,online,poweron,power*10   (online/poweron "1"/"0", power an integer);
 *                                  only while linked: a plug that did not join the router is not on the LAN
 *   AT+YZSWITCH=1,ON|OFF,<time> -> +OK   (sets on/off)
 *   HF-A11ASSISTHREAD           -> ip,mac,sn
 *   +ok                         -> no reply
 *   AT+WMODE                    -> +ok=STA|APSTA|AP        AT+WMODE=<m>  -> +ok
 *   AT+WANN                     -> +ok=DHCP,<ip>,255.255.255.0,<gw .1>   (+ok=DHCP,0.0.0.0,0.0.0.0,0.0.0.0 unlinked)
 *   AT+LANN                     -> +ok=10.10.100.254,255.255.255.0   (the module's own AP address, a data value)
 *   AT+WSLK                     -> +ok=<SSID>(<BSSID>) linked, else +ok=Disconnected
 *   AT+WSSSID                   -> +ok=<ssid>              AT+WSSSID=<ssid> -> +ok
 *   AT+WSKEY                    -> +ok=<AUTH>,<ENC>,<key>  AT+WSKEY=<AUTH>,<ENC>[,<key>] -> +ok
 *   AT+PING=<addr>              -> +ok=Success linked, else +ok=Timeout (nothing is contacted)
 *   AT+Z, AT+Q, AT+EPHY=..., AT+FAPSTA=... -> +ok;   other AT+ commands -> +ERR=-2;   anything else: no reply
 *
 * SmartConfig (--sc-port): only datagram lengths count: preamble 76s, then rounds of start 89 x3,
 * 76+code per password char, end 86 x3, checksum 332+length x3. A round whose checksum matches
 * stores the password (SSID: the router's, WPA2PSK,AES, mode STA). If that links the plug, it
 * replies from the SmartConfig port to the sender's address and source port with
 *   SC-OK,<mac>,<ip>
 * once per matching round; a wrong password gets no reply.
 *
 * At start it prints "ready sn=..&key=..&mac=..&online=1|0&poweron=1|0" (start's cloud report).
 */
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

public class PlugStandIn {
	static final int PORT = 48899;
	String sn = "010000000001", mac = "A20000000001", key = "12345678", ip = "198.18.0.2";
	String routerSsid = "HomeNet", routerKey = "secret123", bssid = "02:18:00:00:00:01";
	String mode = "STA", ssid, auth = "WPA2PSK", enc = "AES", wsKey;
	boolean on;
	double power = 23.5;
	int scPort = 49999;
	DatagramSocket at, sc;
	// SmartConfig decoder: 0 idle, 1 inside a frame, 2 frame ended, awaiting the checksum
	int scState;
	StringBuilder scBuf = new StringBuilder();

	public static void main(String[] a) throws Exception {
		PlugStandIn p = new PlugStandIn();
		boolean fresh = false;
		for (int i = 0; i < a.length; i++) {
			String v = i + 1 < a.length ? a[i + 1] : "";
			switch (a[i]) {
				case "--sn": p.sn = v; i++; break;
				case "--mac": p.mac = v; i++; break;
				case "--key": p.key = v; i++; break;
				case "--ip": p.ip = v; i++; break;
				case "--power": p.power = Double.parseDouble(v); i++; break;
				case "--sc-port": p.scPort = Integer.parseInt(v); i++; break;
				case "--mode": p.mode = v; i++; break;
				case "--router":
					int c = v.indexOf(':');
					p.routerSsid = c < 0 ? v : v.substring(0, c);
					p.routerKey = c < 0 ? "" : v.substring(c + 1);
					i++;
					break;
				case "--on": p.on = true; break;
				case "--off": p.on = false; break;
				case "--fresh": fresh = true; break;
				default: throw new IllegalArgumentException("unknown option " + a[i] + " (see the top of PlugStandIn.java)");
			}
		}
		if (!p.mac.matches("[1-9A-Fa-f][0-9A-Fa-f]{11}")) throw new IllegalArgumentException("mac: 12 hex digits, first not 0");
		if (p.scPort == PORT) throw new IllegalArgumentException("--sc-port must not be " + PORT);
		if (fresh) {
			p.mode = "AP";
			p.ssid = "";
			p.auth = "OPEN";
			p.enc = "NONE";
			p.wsKey = "";
		} else {
			p.ssid = p.routerSsid;
			p.wsKey = p.routerKey;
			if (p.routerKey.isEmpty()) { p.auth = "OPEN"; p.enc = "NONE"; }
		}
		p.at = new DatagramSocket(PORT);
		p.sc = new DatagramSocket(p.scPort);
		Thread t = new Thread(p::scLoop, "smartconfig");
		t.setDaemon(true);
		t.start();
		System.out.println("plug sn=" + p.sn + " mac=" + p.mac + " ip=" + p.ip + " router=" + p.routerSsid
				+ " mode=" + p.mode + " linked=" + p.linked() + " on=" + p.on + "; UDP " + PORT + ", SmartConfig " + p.scPort);
		System.out.println("ready sn=" + p.sn + "&key=" + p.key + "&mac=" + p.mac + "&online=" + (p.linked() ? 1 : 0)
				+ "&poweron=" + (p.on ? 1 : 0));
		p.atLoop();
	}

	synchronized boolean linked() {
		return !"AP".equals(mode) && routerSsid.equals(ssid) && routerKey.equals(wsKey);
	}

	void atLoop() throws Exception {
		byte[] b = new byte[1024];
		while (true) {
			DatagramPacket in = new DatagramPacket(b, b.length);
			at.receive(in);
			String msg = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8);
			log("< " + in.getSocketAddress() + " " + msg);
			String reply = handle(msg.strip());
			if (reply != null) send(at, reply, new InetSocketAddress(in.getAddress(), PORT));
		}
	}

	synchronized String handle(String m) {
		if (m.equals("YZ-RECOSCAN")) {
			if (!linked()) return null; // not on the home LAN
			return ip + "," + mac + "," + sn + "," + (linked() ? 1 : 0) + "," + (on ? 1 : 0) + "," + (on ? Math.round(power * 10) : 0);
		}
		if (m.equals("HF-A11ASSISTHREAD")) return ip + "," + mac + "," + sn;
		if (!m.startsWith("AT+")) return null;
		int eq = m.indexOf('=');
		String cmd = eq < 0 ? m.substring(3) : m.substring(3, eq);
		String arg = eq < 0 ? null : m.substring(eq + 1);
		switch (cmd) {
			case "YZSWITCH":
				String[] f = arg == null ? new String[0] : arg.split(",");
				if (f.length < 2 || !(f[1].equals("ON") || f[1].equals("OFF"))) return "+ERR=-4";
				on = f[1].equals("ON");
				return "+OK";
			case "WMODE":
				if (arg == null) return "+ok=" + mode;
				if (!arg.matches("STA|APSTA|AP")) return "+ERR=-4";
				mode = arg;
				return "+ok";
			case "WANN":
				return linked() ? "+ok=DHCP," + ip + ",255.255.255.0," + ip.substring(0, ip.lastIndexOf('.')) + ".1"
						: "+ok=DHCP,0.0.0.0,0.0.0.0,0.0.0.0";
			case "LANN":
				return "+ok=10.10.100.254,255.255.255.0";
			case "WSLK":
				return linked() ? "+ok=" + routerSsid + "(" + bssid + ")" : "+ok=Disconnected";
			case "WSSSID":
				if (arg == null) return "+ok=" + ssid;
				ssid = arg;
				return "+ok";
			case "WSKEY":
				if (arg == null) return "+ok=" + auth + "," + enc + "," + wsKey;
				String[] k = arg.split(",", 3);
				if (k.length < 2) return "+ERR=-4";
				auth = k[0];
				enc = k[1];
				wsKey = k.length > 2 ? k[2] : "";
				return "+ok";
			case "PING":
				return linked() ? "+ok=Success" : "+ok=Timeout";
			// AT+Z only answers +ok here and changes nothing, and WMODE, WSSSID and WSKEY settings
			// count at once; on the real Wi-Fi module, AT+Z restarts it, and settings stored with
			// those commands take effect only after that restart.
			case "Z": case "Q": case "EPHY": case "FAPSTA":
				return "+ok";
			default:
				return "+ERR=-2";
		}
	}

	void scLoop() {
		byte[] b = new byte[2048];
		try {
			while (true) {
				DatagramPacket in = new DatagramPacket(b, b.length);
				sc.receive(in);
				log("sc< " + in.getSocketAddress() + " len " + in.getLength());
				String pwd = decode(in.getLength());
				if (pwd != null && configured(pwd)) send(sc, "SC-OK," + mac + "," + ip, in.getSocketAddress());
			}
		} catch (Exception e) {
			log("smartconfig stopped: " + e);
		}
	}

	/** Feeds one datagram length; returns the password when a frame and its checksum are complete. */
	String decode(int len) {
		if (len == 89) {
			scBuf.setLength(0);
			scState = 1;
		} else if (len == 86) {
			if (scState == 1) scState = 2;
		} else if (scState == 1 && len > 76 && len < 332) {
			scBuf.append((char) (len - 76));
		} else if (scState == 2 && len >= 332) {
			scState = 0;
			if (len - 332 == scBuf.length()) return scBuf.toString();
			log("sc checksum " + len + " does not match length " + scBuf.length());
		}
		return null;
	}

	synchronized boolean configured(String pwd) {
		ssid = routerSsid;
		auth = pwd.isEmpty() ? "OPEN" : "WPA2PSK";
		enc = pwd.isEmpty() ? "NONE" : "AES";
		wsKey = pwd;
		mode = "STA";
		log("sc password of " + pwd.length() + " chars stored; linked=" + linked());
		return linked();
	}

	void send(DatagramSocket s, String text, SocketAddress to) throws java.io.IOException {
		byte[] d = text.getBytes(StandardCharsets.UTF_8);
		s.send(new DatagramPacket(d, d.length, to));
		log("> " + to + " " + text);
	}

	static synchronized void log(String s) {
		System.out.println(s.replace("\r", "\\r").replace("\n", "\\n"));
	}
}
