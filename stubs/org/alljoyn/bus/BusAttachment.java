/*
 * Stand-in for AllJoyn's org.alljoyn.bus.BusAttachment (the AllJoyn bus and its native library can't
 * be had): a bus inside this process. The attachments connected to it own well-known names, see the
 * names advertised on it found and lost by prefix, join the sessions bound on a host's port
 * (multipoint; lost to the joiners when the host leaves the bus) and get the signals that a session's
 * other members send into it, through their @BusSignalHandler methods. Callbacks run at once, on the
 * calling thread, under the bus's lock. Only the members the project's AllJoynService and the tests'
 * phone app call.
 */
package org.alljoyn.bus;

import org.alljoyn.bus.annotation.BusSignalHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusAttachment {
	public enum RemoteMessage {
		Ignore, Receive
	}

	public static final int ALLJOYN_REQUESTNAME_FLAG_DO_NOT_QUEUE = 4;

	/** The bus: the attachments on it, each with its names, ports, sessions and handlers. */
	private static final List<BusAttachment> connected = new ArrayList<BusAttachment>();
	private static int lastId;

	private final String uniqueName;
	private final List<BusListener> listeners = new ArrayList<BusListener>();
	private final List<BusObject> objects = new ArrayList<BusObject>();
	/** interface.signal, receiver, method */
	private final List<Object[]> handlers = new ArrayList<Object[]>();
	private final List<String> names = new ArrayList<String>();
	private final List<String> advertised = new ArrayList<String>();
	private final List<String> prefixes = new ArrayList<String>();
	private final Map<Short, SessionPortListener> ports = new HashMap<Short, SessionPortListener>();
	/** The sessions hosted here, by port. */
	private final Map<Short, Session> sessions = new HashMap<Short, Session>();

	private static class Session {
		final int id = ++lastId;
		final BusAttachment host;
		final Map<BusAttachment, SessionListener> joiners = new LinkedHashMap<BusAttachment, SessionListener>();

		Session(BusAttachment host) {
			this.host = host;
		}
	}

	/**
	 * The policy is ignored, and the unique name is built here from the application name, whereas
	 * in AllJoyn the router assigns it on connect.
	 */
	public BusAttachment(String applicationName, RemoteMessage policy) {
		synchronized (connected) {
			uniqueName = ":" + applicationName + "." + ++lastId;
		}
	}

	/**
	 * This always returns OK, even when already connected, whereas AllJoyn's connect reaches a
	 * router and can fail.
	 */
	public Status connect() {
		synchronized (connected) {
			if (!connected.contains(this)) connected.add(this);
			return Status.OK;
		}
	}

	/** Leaves the bus: its advertised names are lost, its names and ports go, its sessions are left and the ones it hosts lost. */
	public void disconnect() {
		synchronized (connected) {
			if (!connected.remove(this)) return;
			for (String name : advertised) announce(name, false);
			advertised.clear();
			names.clear();
			ports.clear();
			for (BusAttachment host : connected) {
				for (Session session : host.sessions.values()) session.joiners.remove(this);
			}
			for (Session session : sessions.values()) {
				for (Map.Entry<BusAttachment, SessionListener> joiner : session.joiners.entrySet()) {
					if (joiner.getKey() != this)
						joiner.getValue().sessionLost(session.id, SessionListener.ALLJOYN_SESSIONLOST_REMOTE_END_LEFT_SESSION);
				}
			}
			sessions.clear();
		}
	}

	public void registerBusListener(BusListener listener) {
		synchronized (connected) {
			listeners.add(listener);
		}
	}

	/**
	 * The object path is ignored, so a path registered twice is not refused as AllJoyn refuses it.
	 */
	public Status registerBusObject(BusObject busObject, String objectPath) {
		synchronized (connected) {
			objects.add(busObject);
			return Status.OK;
		}
	}

	public Status registerSignalHandlers(Object receiver) {
		synchronized (connected) {
			for (Method method : receiver.getClass().getMethods()) {
				BusSignalHandler handler = method.getAnnotation(BusSignalHandler.class);
				if (handler != null) handlers.add(new Object[] { handler.iface() + "." + handler.signal(), receiver, method });
			}
			return Status.OK;
		}
	}

	/**
	 * Flags are ignored here, so any owned name gives EXISTS, even one this attachment owns,
	 * whereas AllJoyn honours the flags and answers the owner with ALREADY_OWNER.
	 */
	public Status requestName(String name, int flags) {
		synchronized (connected) {
			if (!connected.contains(this)) return Status.BUS_NOT_CONNECTED;
			if (owner(name) != null) return Status.DBUS_REQUEST_NAME_REPLY_EXISTS;
			names.add(name);
			return Status.OK;
		}
	}

	/**
	 * Opts are ignored, and port 0 stays 0 here instead of being filled with a free port as
	 * AllJoyn does for SESSION_PORT_ANY.
	 */
	public Status bindSessionPort(Mutable.ShortValue sessionPort, SessionOpts opts, SessionPortListener listener) {
		synchronized (connected) {
			if (!connected.contains(this)) return Status.BUS_NOT_CONNECTED;
			if (ports.containsKey(sessionPort.value)) return Status.ALLJOYN_BINDSESSIONPORT_REPLY_ALREADY_EXISTS;
			ports.put(sessionPort.value, listener);
			return Status.OK;
		}
	}

	public Status advertiseName(String name, short transports) {
		synchronized (connected) {
			if (!connected.contains(this)) return Status.BUS_NOT_CONNECTED;
			advertised.add(name);
			announce(name, true);
			return Status.OK;
		}
	}

	public Status findAdvertisedName(String namePrefix) {
		synchronized (connected) {
			if (!connected.contains(this)) return Status.BUS_NOT_CONNECTED;
			prefixes.add(namePrefix);
			for (BusAttachment attachment : new ArrayList<BusAttachment>(connected)) {
				for (String name : new ArrayList<String>(attachment.advertised)) {
					if (name.startsWith(namePrefix)) tell(name, namePrefix, true);
				}
			}
			return Status.OK;
		}
	}

	public Status joinSession(String sessionHost, short sessionPort, Mutable.IntegerValue sessionId, SessionOpts opts,
			SessionListener listener) {
		synchronized (connected) {
			if (!connected.contains(this)) return Status.BUS_NOT_CONNECTED;
			BusAttachment host = owner(sessionHost);
			if (host == null) return Status.ALLJOYN_JOINSESSION_REPLY_UNREACHABLE;
			SessionPortListener port = host.ports.get(sessionPort);
			if (port == null) return Status.ALLJOYN_JOINSESSION_REPLY_NO_SESSION;
			if (!port.acceptSessionJoiner(sessionPort, uniqueName, opts)) return Status.ALLJOYN_JOINSESSION_REPLY_REJECTED;
			Session session = host.sessions.get(sessionPort);
			if (session == null) host.sessions.put(sessionPort, session = new Session(host));
			session.joiners.put(this, listener);
			sessionId.value = session.id;
			port.sessionJoined(sessionPort, session.id, uniqueName);
			return Status.OK;
		}
	}

	/**
	 * Unlike AllJoyn, no other member hears of the leave here, and a host cannot leave its own
	 * session this way.
	 */
	public Status leaveSession(int sessionId) {
		synchronized (connected) {
			Session session = session(sessionId);
			if (session == null || !session.joiners.containsKey(this)) return Status.ALLJOYN_LEAVESESSION_REPLY_NO_SESSION;
			session.joiners.remove(this);
			return Status.OK;
		}
	}

	/** A signal of a bus object, to the handlers of the session's host and joiners other than its sender. */
	static void signal(BusObject source, int sessionId, String signal, Object[] args) throws BusException {
		synchronized (connected) {
			BusAttachment sender = null;
			for (BusAttachment attachment : connected) {
				if (attachment.objects.contains(source)) sender = attachment;
			}
			Session session = session(sessionId);
			if (sender == null || session == null || (sender != session.host && !session.joiners.containsKey(sender)))
				throw new BusException("not a member of session " + sessionId);
			List<BusAttachment> members = new ArrayList<BusAttachment>(session.joiners.keySet());
			if (!members.contains(session.host)) members.add(session.host);
			members.remove(sender);
			for (BusAttachment member : members) {
				for (Object[] handler : new ArrayList<Object[]>(member.handlers)) {
					if (!handler[0].equals(signal)) continue;
					try {
						((Method) handler[2]).invoke(handler[1], args);
					} catch (Exception e) {
						// A handler's exception reaches the sender here, whereas in AllJoyn
						// signals are delivered apart from the sending call.
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	private static BusAttachment owner(String name) {
		for (BusAttachment attachment : connected) {
			if (attachment.names.contains(name)) return attachment;
		}
		return null;
	}

	private static Session session(int sessionId) {
		for (BusAttachment host : connected) {
			for (Session session : host.sessions.values()) {
				if (session.id == sessionId) return session;
			}
		}
		return null;
	}

	/** Tells every attachment finding a prefix of the name that it was found or lost. */
	private static void announce(String name, boolean found) {
		for (BusAttachment attachment : new ArrayList<BusAttachment>(connected)) {
			for (String prefix : new ArrayList<String>(attachment.prefixes)) {
				if (name.startsWith(prefix)) attachment.tell(name, prefix, found);
			}
		}
	}

	private void tell(String name, String prefix, boolean found) {
		for (BusListener listener : new ArrayList<BusListener>(listeners)) {
			if (found) listener.foundAdvertisedName(name, SessionOpts.TRANSPORT_ANY, prefix);
			else listener.lostAdvertisedName(name, SessionOpts.TRANSPORT_ANY, prefix);
		}
	}
}
