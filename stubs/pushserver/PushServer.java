/*
 * Stand-in for the voice game's push server (the host PushServiceConfig names, port 9091), which
 * can't be had here. A small TCP server on the loopback address speaking the frames of
 * com.iflytek.tvgamesdk.push.codec BinarySignedEncoder / BinarySignedDecoder:
 *   TV -> server: short type | short bodyLen | 16-byte MD5(no | time | body | appSecret) | short no
 *                 | int time | appKey (ASCII, no length) | body (UTF-8); type 0 is the 2 bytes only.
 *   server -> TV: short type | short bodyLen | body (UTF-8); type 0 (heartbeat) is the 2 bytes only.
 * It checks the appKey and the signature of each frame (a bad one closes that connection), answers
 * login (type 1) with a login result (a clientId kept per uuid, the QR base URLs), answers a
 * heartbeat the TV starts and takes the TV's answer to its own, keeps what the TV sends, and pushes
 * the messages (12-15, 0) a run gives it to every TV connected. close() makes the server go away.
 */
package pushserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushServer {
	private final ServerSocket server;
	private final byte[] appKey;
	private final byte[] appSecret;
	private final PrintStream log;
	private final List<DataOutputStream> clients = new ArrayList<DataOutputStream>();
	private final List<Socket> sockets = new ArrayList<Socket>();
	/** uuid -> clientId: a TV logging in again keeps its id */
	private final Map<String, String> clientIds = new HashMap<String, String>();
	/** what the TVs sent, "type body", oldest first */
	private final List<String> received = new ArrayList<String>();
	private int pings = 0;

	/** Listens on 127.0.0.1:port (0: any free port) for TVs using appKey / appSecret. */
	public PushServer(int port, String appKey, String appSecret, PrintStream log) throws IOException {
		this.server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
		this.appKey = appKey.getBytes("US-ASCII");
		this.appSecret = appSecret.getBytes("US-ASCII");
		this.log = log;
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "push-server");
		t.setDaemon(true);
		t.start();
		log.println("push-server: listening on 127.0.0.1:" + getPort());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Pushes a message to every connected TV (type 0: a heartbeat); returns how many got it. */
	public synchronized int push(int type, String body) {
		int n = 0;
		for (DataOutputStream out : clients) {
			try {
				out.writeShort(type);
				if (type != 0) {
					byte[] b = body.getBytes("UTF-8");
					out.writeShort(b.length);
					out.write(b);
				} else {
					pings++;
				}
				out.flush();
				n++;
			} catch (IOException e) {
				log.println("push-server: write failed " + e);
			}
		}
		log.println("push-server: pushed " + type + " " + body + " to " + n);
		return n;
	}

	/** Takes the oldest message of this type a TV sent (its body), or null if none came. */
	public synchronized String take(int type) {
		for (String r : received) {
			if (r.startsWith(type + " ")) {
				received.remove(r);
				return r.substring(r.indexOf(' ') + 1);
			}
		}
		return null;
	}

	/** The server goes away: stops listening and closes every connection. */
	public synchronized void close() {
		try {
			server.close();
			for (Socket s : sockets) {
				s.close();
			}
		} catch (IOException e) {
		}
		log.println("push-server: closed");
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				final DataOutputStream out = new DataOutputStream(s.getOutputStream());
				synchronized (this) {
					sockets.add(s);
					clients.add(out);
				}
				log.println("push-server: TV connected from port " + s.getPort());
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s, out);
					}
				}, "push-server-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s, DataOutputStream out) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int type = in.readShort();
				if (type == 0) {
					heartbeat(out);
					continue;
				}
				byte[] body = new byte[in.readUnsignedShort()];
				byte[] sign = new byte[16];
				in.readFully(sign);
				int no = in.readUnsignedShort();
				int time = in.readInt();
				byte[] key = new byte[appKey.length];
				in.readFully(key);
				in.readFully(body);
				if (!Arrays.equals(key, appKey) || !Arrays.equals(sign, sign(no, time, body))) {
					log.println("push-server: bad appKey or signature in frame " + no + " type " + type + ", closing");
					break;
				}
				String text = new String(body, "UTF-8");
				log.println("push-server: recv " + type + " no " + no + " " + text);
				synchronized (this) {
					received.add(type + " " + text);
				}
				if (type == 1) {
					login(out, new JSONObject(text));
				}
			}
		} catch (Exception e) {
			// the TV or the server closed the connection
		}
		synchronized (this) {
			clients.remove(out);
			sockets.remove(s);
		}
		try {
			s.close();
		} catch (IOException e) {
		}
		log.println("push-server: TV gone");
	}

	/** A heartbeat the TV starts is answered; one answering ours is only counted. */
	private synchronized void heartbeat(DataOutputStream out) throws IOException {
		if (pings > 0) {
			pings--;
			log.println("push-server: heartbeat answered");
		} else {
			out.writeShort(0);
			out.flush();
		}
	}

	private void login(DataOutputStream out, JSONObject req) throws Exception {
		String uuid = req.optString("uuid", "");
		boolean ok = !uuid.isEmpty() && req.optString("appKey").equals(new String(appKey, "US-ASCII"));
		JSONObject login = new JSONObject();
		synchronized (this) {
			String id = clientIds.get(uuid);
			if (ok && id == null) {
				id = "tv" + (clientIds.size() + 1) + "-" + Integer.toHexString(uuid.hashCode());
				clientIds.put(uuid, id);
			}
			login.put("clientId", ok ? id : "");
		}
		login.put("time", System.currentTimeMillis() / 1000);
		login.put("retCode", ok ? 0 : 1);
		String base = "http://127.0.0.1:" + getPort() + "/qr/";
		JSONObject result = new JSONObject();
		result.put("login", login);
		result.put("hardware", 0);
		result.put("downloadQrcodeUrl", base + "app");
		result.put("wechatQrcodeUrl", base + "wechat");
		result.put("insideQrcodeDisplayType", 1);
		result.put("outsideQrcodeDisplayType", 1);
		byte[] b = result.toString().getBytes("UTF-8");
		synchronized (this) {
			out.writeShort(1);
			out.writeShort(b.length);
			out.write(b);
			out.flush();
		}
		log.println("push-server: login " + uuid + " -> " + result);
	}

	private byte[] sign(int no, int time, byte[] body) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(new byte[] {(byte) (no >> 8), (byte) no, (byte) (time >> 24), (byte) (time >> 16),
				(byte) (time >> 8), (byte) time});
		md5.update(body);
		md5.update(appSecret);
		return md5.digest();
	}
}
