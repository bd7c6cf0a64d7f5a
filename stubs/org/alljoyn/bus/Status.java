/* Stand-in for AllJoyn's org.alljoyn.bus.Status (the AllJoyn bus can't be had): a call's outcome. */
package org.alljoyn.bus;

public enum Status {
	OK, FAIL, BUS_NOT_CONNECTED
}
