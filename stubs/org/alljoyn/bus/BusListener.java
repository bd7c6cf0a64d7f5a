/* Stand-in for AllJoyn's org.alljoyn.bus.BusListener (see BusAttachment): advertised names found and lost. */
package org.alljoyn.bus;

public abstract class BusListener {
	public void foundAdvertisedName(String name, short transport, String namePrefix) {
	}

	public void lostAdvertisedName(String name, short transport, String namePrefix) {
	}
}
