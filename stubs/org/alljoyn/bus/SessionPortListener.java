/* Stand-in for AllJoyn's org.alljoyn.bus.SessionPortListener (see BusAttachment): a host's bound port. */
package org.alljoyn.bus;

public abstract class SessionPortListener {
	public boolean acceptSessionJoiner(short sessionPort, String joiner, SessionOpts opts) {
		return false;
	}

	public void sessionJoined(short sessionPort, int id, String joiner) {
	}
}
