/*
 * Joins the TV's AllJoyn channel as a phone would, through a second bus attachment in the same
 * process. The constructor runs the whole handshake in order: register this object and a name
 * listener, connect, register signal handlers, search the channel prefix, wait for a name, join
 * that name's session, then bind a signal emitter to the session. send gzips UTF-8 JSON into the
 * Message signal. The annotated handler reverses this for the TV's signals and appends the text to
 * received. leave ends the session.
 */
package com.lanveria;

import com.iflytek.tvgamesdk.agent.AllJoynChannel;

import org.alljoyn.bus.BusAttachment;
import org.alljoyn.bus.BusException;
import org.alljoyn.bus.BusListener;
import org.alljoyn.bus.BusObject;
import org.alljoyn.bus.Mutable;
import org.alljoyn.bus.SessionListener;
import org.alljoyn.bus.SessionOpts;
import org.alljoyn.bus.SignalEmitter;
import org.alljoyn.bus.Status;
import org.alljoyn.bus.annotation.BusInterface;
import org.alljoyn.bus.annotation.BusSignal;
import org.alljoyn.bus.annotation.BusSignalHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A phone app on the TV's AllJoyn channel: its own attachment to the bus finds the TV's advertised
 * channel, joins its session and talks in the session's Message signal, gzip UTF-8 JSON both ways.
 */
public class AllJoynPhone implements BusObject {
	/**
	 * Advertised names start with this; the part after it is handed to AllJoynChannel only to log
	 * the channel.
	 */
	private static final String PREFIX = "com.iflytek.tvgamesdk.channel.";
	private static final String CHANNEL = "com.iflytek.tvgamesdk.agent.Channel";

	/**
	 * The name must equal the interface the handler below names, so both sides use the same
	 * Message member.
	 */
	@BusInterface(name = CHANNEL)
	public interface Channel {
		@BusSignal
		void Message(byte[] message) throws BusException;
	}

	/**
	 * Filled on the bus's signal thread and read by tests, hence a synchronized list.
	 */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final BusAttachment bus = new BusAttachment("phone", BusAttachment.RemoteMessage.Receive);
	private final PrintStream log;
	private final int session;
	private final Channel tv;

	public AllJoynPhone(final PrintStream log) throws Exception {
		this.log = log;
		// The listener adds to this on the bus thread while the constructor polls it.
		final List<String> found = Collections.synchronizedList(new ArrayList<String>());
		bus.registerBusListener(new BusListener() {
			@Override
			public void foundAdvertisedName(String name, short transport, String namePrefix) {
				found.add(name);
			}
		});
		bus.registerBusObject(this, "/phone");
		bus.connect();
		// Registers the annotated Message method below, so signals on the channel interface reach
		// it.
		bus.registerSignalHandlers(this);
		bus.findAdvertisedName(PREFIX);
		// Polls up to 100 times at 20 ms, about 2 s in all. Only the first name found is joined.
		for (int i = 0; found.isEmpty() && i < 100; i++) Thread.sleep(20);
		if (found.isEmpty()) throw new IllegalStateException("no TV channel advertised");
		Mutable.IntegerValue id = new Mutable.IntegerValue();
		// Joins with message traffic, multipoint set, any proximity and any transport; id receives
		// the session id.
		Status status = bus.joinSession(found.get(0), (short) 27, id,
				new SessionOpts(SessionOpts.TRAFFIC_MESSAGES, true, SessionOpts.PROXIMITY_ANY, SessionOpts.TRANSPORT_ANY),
				new SessionListener() {
					@Override
					public void sessionLost(int sessionId, int reason) {
						if (log != null) log.println("alljoyn phone: session lost");
					}
				});
		if (status != Status.OK) throw new IllegalStateException("join " + found.get(0) + ": " + status);
		session = id.value;
		// With global broadcast off, the emitter sends into this session only.
		tv = new SignalEmitter(this, session, SignalEmitter.GlobalBroadcast.Off).getInterface(Channel.class);
		if (log != null) log.println("alljoyn phone joined the TV's advertised channel "
				+ new AllJoynChannel(found.get(0).substring(PREFIX.length())).getChannel());
	}

	/** A message of the phone app, sent into the session. */
	public void send(String json) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		// Closing writes the gzip trailer, so the bytes are complete only after close.
		gzip.write(json.getBytes("UTF-8"));
		gzip.close();
		tv.Message(bytes.toByteArray());
	}

	public void leave() {
		// Logs the status leaveSession returns; a failed leave throws nothing.
		if (log != null) log.println("alljoyn phone left: " + bus.leaveSession(session));
	}

	/** The TV's broadcasts, decoded. */
	@BusSignalHandler(iface = CHANNEL, signal = "Message")
	public void Message(byte[] message) throws Exception {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(message));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until -1; only then is the whole payload decoded as UTF-8.
		for (int n; (n = in.read()) >= 0; ) out.write(n);
		String json = out.toString("UTF-8");
		received.add(json);
		if (log != null) log.println("alljoyn phone <- " + message.length + " gzip bytes: " + json);
	}
}
