/*
 * Replacement for the pk.aamir.stompj library (a STOMP client), which no registry here serves: a small
 * real STOMP 1.0/1.1/1.2 client over one TCP socket, with just the members the app calls. connect()
 * sends CONNECT and waits for CONNECTED; subscribe() sends SUBSCRIBE; a reader thread hands each
 * MESSAGE frame to the handlers of its destination (acking it when the subscription is not auto-ack);
 * disconnect() sends DISCONNECT and closes the socket. No heart-beats.
 */
package pk.aamir.stompj;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {
	private static final int TIMEOUT = 10000;
	private final String host;
	private final int port;
	private final String user;
	private final String password;
	private final Map<String, List<MessageHandler>> handlers = new ConcurrentHashMap<>();
	/** subscription id -> destination, and the ids whose messages the client acks. */
	private final Map<String, String> subscriptions = new ConcurrentHashMap<>();
	private final Set<String> clientAck = ConcurrentHashMap.newKeySet();
	private Socket socket;
	private OutputStream out;
	private String version = "1.0";
	private volatile boolean connected;
	private int subscriptionSeq;

	public Connection(String host, int port, String user, String password) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	/** Opens the socket and logs in; does nothing while already connected. */
	public synchronized void connect() throws StompJException {
		if (isConnected()) {
			return;
		}
		version = "1.0"; // CONNECT and CONNECTED are never escaped
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			out = socket.getOutputStream();
			InputStream in = new BufferedInputStream(socket.getInputStream());
			send("CONNECT", "accept-version", "1.0,1.1,1.2", "host", host, "login", user, "passcode", password,
					"heart-beat", "0,0");
			Frame f = Frame.read(in, version);
			if (f == null || !"CONNECTED".equals(f.command)) {
				throw new IOException(f == null ? "connection closed" : f.headers.get("message"));
			}
			version = f.headers.getOrDefault("version", "1.0");
			socket.setSoTimeout(0);
			connected = true;
			Thread reader = new Thread(() -> readLoop(in), "stompj-reader");
			reader.setDaemon(true);
			reader.start();
		} catch (IOException e) {
			close();
			throw new StompJException("STOMP connect to " + host + ":" + port + " failed: " + e.getMessage(), e);
		}
	}

	/** Subscribes to destination; autoAck false leaves each message to be acked after its handlers ran. */
	public synchronized void subscribe(String destination, boolean autoAck) {
		String id = "sub-" + (++subscriptionSeq);
		subscriptions.put(id, destination);
		if (!autoAck) {
			clientAck.add(id);
		}
		send("SUBSCRIBE", "destination", destination, "id", id, "ack", autoAck ? "auto" : "client");
	}

	public void addMessageHandler(String destination, MessageHandler handler) {
		handlers.computeIfAbsent(destination, d -> new CopyOnWriteArrayList<>()).add(handler);
	}

	public boolean isConnected() {
		return connected && socket != null && !socket.isClosed();
	}

	public synchronized void disconnect() {
		if (isConnected()) {
			send("DISCONNECT");
		}
		close();
	}

	private void readLoop(InputStream in) {
		try {
			Frame f;
			while (connected && (f = Frame.read(in, version)) != null) {
				if (!"MESSAGE".equals(f.command)) {
					continue; // RECEIPT, or ERROR before the broker closes the socket
				}
				String id = f.headers.get("subscription");
				String destination = id != null && subscriptions.containsKey(id) ? subscriptions.get(id)
						: f.headers.get("destination");
				for (MessageHandler h : handlers.getOrDefault(destination, List.of())) {
					h.onMessage(new Message(f.body));
				}
				if (id != null && clientAck.contains(id)) {
					String ackId = f.headers.get("1.2".equals(version) ? "ack" : "message-id");
					send("ACK", "1.2".equals(version) ? "id" : "message-id", ackId, "subscription", id);
				}
			}
		} catch (IOException e) {
			// the socket closed under us
		}
		close();
	}

	private synchronized void send(String command, String... kv) {
		StringBuilder b = new StringBuilder(command).append('\n');
		for (int i = 0; i + 1 < kv.length; i += 2) {
			b.append(Frame.escape(kv[i], version)).append(':').append(Frame.escape(kv[i + 1], version)).append('\n');
		}
		b.append('\n').append('\0');
		try {
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	private void close() {
		connected = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// closing anyway
		}
	}

	/** One STOMP frame: command, headers (first occurrence wins), body. */
	static class Frame {
		String command;
		final Map<String, String> headers = new LinkedHashMap<>();
		byte[] body;

		/** The next frame, skipping heart-beat EOLs; null at the end of the stream. */
		static Frame read(InputStream in, String version) throws IOException {
			Frame f = new Frame();
			do {
				f.command = line(in);
				if (f.command == null) {
					return null;
				}
			} while (f.command.isEmpty());
			for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
				int c = h.indexOf(':');
				f.headers.putIfAbsent(unescape(h.substring(0, Math.max(c, 0)), version),
						unescape(h.substring(c + 1), version));
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String length = f.headers.get("content-length");
			if (length != null) {
				body.write(in.readNBytes(Integer.parseInt(length.trim())));
			}
			for (int ch = in.read(); ch != 0; ch = in.read()) {
				if (ch < 0) {
					return null;
				}
				body.write(ch);
			}
			f.body = body.toByteArray();
			return f;
		}

		/** One line in UTF-8 without its LF or CRLF; null at the end of the stream. */
		private static String line(InputStream in) throws IOException {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int ch = in.read(); ch != '\n'; ch = in.read()) {
				if (ch < 0) {
					return null;
				}
				b.write(ch);
			}
			String s = b.toString(StandardCharsets.UTF_8);
			return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
		}

		/** STOMP 1.1/1.2 header escaping (none in 1.0). */
		static String escape(String s, String version) {
			if ("1.0".equals(version)) {
				return s;
			}
			return s.replace("\\", "\\\\").replace("\n", "\\n").replace(":", "\\c").replace("\r", "\\r");
		}

		static String unescape(String s, String version) {
			if ("1.0".equals(version) || s.indexOf('\\') < 0) {
				return s;
			}
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '\\' && i + 1 < s.length()) {
					char n = s.charAt(++i);
					c = n == 'n' ? '\n' : n == 'c' ? ':' : n == 'r' ? '\r' : n;
				}
				b.append(c);
			}
			return b.toString();
		}
	}
}
