/* Stand-in for AllJoyn's @BusInterface (see BusAttachment): the bus name of a signal interface. */
package org.alljoyn.bus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BusInterface {
	String name();
}
