/* Stand-in for AllJoyn's org.alljoyn.bus.BusObject (see BusAttachment): an object put on the bus, a signal's source. */
package org.alljoyn.bus;

public interface BusObject {
}
