/* Stand-in for AllJoyn's @BusSignalHandler (see BusAttachment): a method that receives a signal. */
package org.alljoyn.bus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BusSignalHandler {
	String iface();

	String signal();
}
