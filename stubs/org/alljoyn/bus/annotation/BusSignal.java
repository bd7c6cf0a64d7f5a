/* Stand-in for AllJoyn's @BusSignal (see BusAttachment): an interface method that is a signal. */
package org.alljoyn.bus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BusSignal {
}
