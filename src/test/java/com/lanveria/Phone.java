/*
 * Runs a phone controller against the TV in tests. The constructor waits for the tvsocket.bound
 * system property, connects to that loopback port and starts a daemon thread that appends every
 * line it receives to received. send and audio write through the socket's output stream while
 * holding its lock: JSON goes out as UTF-8 lines, and audio as an ASCII header followed by raw
 * bytes. waitFor takes matching lines out of received. The static helpers prepare the process
 * instead: sdkConfig writes the SDK config file, and newProcess resets the voice side so the next
 * launch binds its server again.
 */
package com.lanveria;

import com.lanveria.TVFramework.TVSocket;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * A phone controller: connects to the TV's phone server (the TVSocket natives' stand-in) on the
 * loopback port it bound, sends JSON lines and "buffer N" audio, and keeps the lines the TV sends.
 */
public class Phone {
	public final List<String> received = new ArrayList<String>();
	private final Socket socket;
	private final PrintStream log;

	public Phone(PrintStream log) throws Exception {
		this.log = log;
		// Polls every 10 ms for at most 300 rounds, about 3 s. If the TV has not published its
		// port by then, parseInt gets null and the constructor throws.
		for (int t = 0; System.getProperty("tvsocket.bound") == null && t < 300; t++) Thread.sleep(10);
		socket = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("tvsocket.bound")));
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		Thread reader = new Thread() {
			public void run() {
				try {
					for (String line; (line = in.readLine()) != null; ) {
						// received is shared with waitFor, so both lock it. readLine returns null
						// when the TV closes the connection, and that ends the thread.
						synchronized (received) {
							received.add(line);
						}
						if (Phone.this.log != null) Phone.this.log.println("phone <- " + line);
					}
				} catch (Exception e) {
					// closed
				}
			}
		};
		// As a daemon, the reader cannot keep the JVM running after the tests end, even when close
		// is never called.
		reader.setDaemon(true);
		reader.start();
	}

	public void send(String json) throws Exception {
		write((json + "\n").getBytes("UTF-8"));
	}

	/** n samples of a 440 Hz tone, 16 kHz 16-bit mono, as one buffer */
	public void audio(int n) throws Exception {
		byte[] pcm = new byte[n * 2];
		for (int i = 0; i < n; i++) {
			// The amplitude is 8000 out of a 32767 range. For i = 1 the angle is 2π·440/16000 ≈
			// 0.1728 rad, its sine ≈ 0.1719, so s = 1375.
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
			// Samples are little-endian: 1375 is 0x055F, so 0x5F goes first and then 0x05. The
			// byte cast keeps the low eight bits, and the arithmetic shift keeps the sign of
			// negative samples.
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		OutputStream out = socket.getOutputStream();
		// The header announces pcm.length, which is 2n, and the payload must follow it directly.
		// Both writes and the flush therefore happen under one lock, the same lock write takes on
		// the stream it gets.
		synchronized (out) {
			out.write(("buffer " + pcm.length + "\n").getBytes("US-ASCII"));
			out.write(pcm);
			out.flush();
		}
	}

	private void write(byte[] b) throws Exception {
		OutputStream out = socket.getOutputStream();
		synchronized (out) {
			out.write(b);
			out.flush();
		}
	}

	/** Waits, up to ms, for a line received containing text; returns and takes it, or null. */
	public String waitFor(String text, long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 10) {
			synchronized (received) {
				for (String l : received) {
					if (l.contains(text)) {
						// Removing during the for-each works only because the method returns at
						// once. Each round counts as 10 ms without the scan time, so ms is only an
						// approximate bound.
						received.remove(l);
						return l;
					}
				}
			}
			Thread.sleep(10);
		}
		return null;
	}

	public void close() throws Exception {
		socket.close();
	}

	/** Writes the voice SDK's debug config (/sdcard/sdkConfig/<package>, where RunConfig reads it): key=value lines. */
	public static void sdkConfig(String... lines) throws Exception {
		// BASEPATH is read by reflection as a static field. The config file lives in that
		// directory and is named after the application's package.
		Field base = Class.forName("com.iflytek.tvgamesdk.common.RunConfig").getDeclaredField("BASEPATH");
		base.setAccessible(true);
		File f = new File((String) base.get(null), RuntimeEnvironment.getApplication().getPackageName());
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		for (String l : lines) w.write(l + "\n");
		w.close();
	}

	/** A launch stands for a new process: the voice side's once-a-process start and its phone server go. */
	static void newProcess() throws Exception {
		Field inited = Class.forName("com.lanveria.voice.GameVoiceCtr").getDeclaredField("isRakNetInited");
		inited.setAccessible(true);
		// Returns without resetting anything when the voice side has not been started in this
		// process.
		if (!inited.getBoolean(null)) return;
		inited.setBoolean(null, false);
		TVSocket.exp_Server_Close();
		// Clearing the property makes the next Phone constructor wait for the new server's port
		// instead of connecting to the closed one.
		System.clearProperty("tvsocket.bound");
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Server threads are matched by class-name prefix, which also covers nested classes.
			// Each stopped thread is joined for at most 1 s.
			if (t.getClass().getName().startsWith("com.lanveria.TVFramework.TVServer")) {
				t.stop();
				t.join(1000);
			}
		}
	}
}
