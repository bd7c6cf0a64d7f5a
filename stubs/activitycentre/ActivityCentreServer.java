package activitycentre;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the activity-centre server (the `url` Lua passes to activityStart): a loopback HTTP
 * server answering the GET requests of com.lanveria.sdk.LanveriaAPI and its views from the plain
 * data files under data/ beside it:
 *   /?m=activities&p=sdkonline3   activity list           data/list.json
 *   /?m=activities&p=actrelated   push data and count     data/related.json
 *   /?m=activities&p=sdkcenter    layout index            data/sdkcenter.json
 *   /?m=activities&p=index|show   an activity's web page  data/page.html
 *   /res/PATH                     layouts, page_button.json and images under data/res/
 * "{base}" in a served text file becomes this server's url. The code sends its newapi JSON
 * unencoded in the query, so requests are read as plain text lines, not parsed as URIs.
 */
public class ActivityCentreServer implements Runnable {
	private final ServerSocket server;
	private final File data;
	private final Thread thread;
	public final String url;

	/** Starts on 127.0.0.1:port (0 = any free port), serving the files of dataDir. */
	public ActivityCentreServer(int port, File dataDir) throws IOException {
		data = dataDir;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		url = "http://127.0.0.1:" + server.getLocalPort();
		thread = new Thread(this, "activity server");
		thread.setDaemon(true);
		thread.start();
	}

	public ActivityCentreServer() throws IOException {
		this(0, new File("stubs/activitycentre/data"));
	}

	/** Closes the port and waits for the serving thread, which releases it, so the port can be bound again at once. */
	public void stop() throws IOException {
		server.close();
		try {
			thread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				String[] request = String.valueOf(in.readLine()).split(" ");
				while (!String.valueOf(in.readLine()).isEmpty()) {
					// headers: not needed
				}
				answer(request.length > 1 ? request[1] : "", s.getOutputStream());
			} catch (IOException e) {
				// closed, or the client went away
			}
		}
	}

	private void answer(String target, OutputStream out) throws IOException {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		String p = null;
		for (String kv : q < 0 ? new String[0] : target.substring(q + 1).split("&")) {
			if (kv.startsWith("p=")) p = kv.substring(2);
		}
		File f = null;
		if (path.startsWith("/res/") && !path.contains("..")) {
			f = new File(data, path.substring(1));
		} else if ("sdkonline3".equals(p)) {
			f = new File(data, "list.json");
		} else if ("actrelated".equals(p)) {
			f = new File(data, "related.json");
		} else if ("sdkcenter".equals(p)) {
			f = new File(data, "sdkcenter.json");
		} else if ("index".equals(p) || "show".equals(p)) {
			f = new File(data, "page.html");
		}
		boolean found = f != null && f.isFile();
		System.out.println("activity server: GET " + path + (p == null ? "" : " p=" + p) + (found ? "" : " -> 404"));
		byte[] body = found ? Files.readAllBytes(f.toPath()) : new byte[0];
		if (found && !f.getName().endsWith(".png")) {
			body = new String(body, StandardCharsets.UTF_8).replace("{base}", url).getBytes(StandardCharsets.UTF_8);
		}
		out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}
}
