/* Stand-in for AllJoyn's org.alljoyn.bus.SessionOpts (see BusAttachment): a session's options, kept as given. */
package org.alljoyn.bus;

public class SessionOpts {
	public static final byte TRAFFIC_MESSAGES = 1;
	public static final byte PROXIMITY_ANY = (byte) 0xff;
	public static final short TRANSPORT_ANY = (short) 0xffff;

	public byte traffic;
	public boolean isMultipoint;
	public byte proximity;
	public short transports;

	public SessionOpts(byte traffic, boolean isMultipoint, byte proximity, short transports) {
		this.traffic = traffic;
		this.isMultipoint = isMultipoint;
		this.proximity = proximity;
		this.transports = transports;
	}
}
