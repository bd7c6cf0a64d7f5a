/* Stand-in for AllJoyn's org.alljoyn.bus.SessionListener (see BusAttachment): a joined session lost. */
package org.alljoyn.bus;

public abstract class SessionListener {
	public static final int ALLJOYN_SESSIONLOST_REMOTE_END_LEFT_SESSION = 1;

	public void sessionLost(int sessionId, int reason) {
	}
}
