package com.lanveria;

import com.iflytek.tvgamesdk.agent.AllJoynChannel;
import com.iflytek.tvgamesdk.agent.AllJoynConnectManager;
import com.iflytek.tvgamesdk.agent.AllJoynService;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * A phone app joined to the TV's AllJoyn session. The bus stand-in has no peers, so this takes the
 * bus's place under the manager: it reports the TV's host channel JOINED, hands the phone's
 * messages to the manager's receive callback, and takes the TV's gzip broadcasts off the manager's
 * queue, decoding them back into the JSON it keeps.
 */
public class AllJoynPhone extends AllJoynService {
	public final List<String> received = new ArrayList<String>();
	private final AllJoynConnectManager manager;
	private final PrintStream log;

	public AllJoynPhone(PrintStream log) throws Exception {
		super(RuntimeEnvironment.getApplication(), AllJoynConnectManager.globalInstance());
		this.log = log;
		manager = AllJoynConnectManager.globalInstance();
		Field host = AllJoynConnectManager.class.getDeclaredField("hostChannel");
		host.setAccessible(true);
		Field service = AllJoynConnectManager.class.getDeclaredField("allJoynService");
		service.setAccessible(true);
		service.set(manager, this);
		String channel = ((AllJoynChannel) host.get(manager)).getAllJoynChannel();
		if (log != null) log.println("alljoyn joined " + channel);
		manager.alljoynuseSetChannelState(channel, UseChannelState.JOINED);
	}

	/** A message of the phone app, as the bus delivers it. */
	public void send(String json) {
		manager.alljoynReceiveMessage(json);
	}

	@Override
	public void sendMessages() {
		for (byte[] b; (b = manager.alljoynGetOutMessage()) != null; ) {
			try {
				GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b));
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (int n; (n = in.read()) >= 0; ) out.write(n);
				String json = out.toString("UTF-8");
				synchronized (received) {
					received.add(json);
				}
				if (log != null) log.println("alljoyn phone <- " + b.length + " gzip bytes: " + json);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
