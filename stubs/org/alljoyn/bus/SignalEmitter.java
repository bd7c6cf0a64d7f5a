/* Stand-in for AllJoyn's org.alljoyn.bus.SignalEmitter (see BusAttachment): an interface whose calls send its signals from a bus object into a session. */
package org.alljoyn.bus;

import org.alljoyn.bus.annotation.BusInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SignalEmitter {
	public enum GlobalBroadcast {
		On, Off
	}

	private final BusObject source;
	private final int sessionId;

	public SignalEmitter(BusObject source, int sessionId, GlobalBroadcast globalBroadcast) {
		this.source = source;
		// globalBroadcast is ignored, and session id 0 makes every signal throw here, whereas
		// AllJoyn sends it without a session.
		this.sessionId = sessionId;
	}

	@SuppressWarnings("unchecked")
	public <T> T getInterface(Class<T> iface) {
		final String name = iface.getAnnotation(BusInterface.class).name();
		return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws BusException {
				BusAttachment.signal(source, sessionId, name + "." + method.getName(), args);
				return null;
			}
		});
	}
}
