/* Stand-in for AllJoyn's org.alljoyn.bus.BusException (see BusAttachment): a signal that could not be sent. */
package org.alljoyn.bus;

public class BusException extends Exception {
	public BusException(String message) {
		super(message);
	}
}
