/*
 * Stand-in for the Lua engine's APN helper: reads the proxy of the current APN, which this
 * host has none of.
 */
package com.lanveria.engine.made;

import android.content.Context;
import android.net.Proxy;

public class APNUtil {
	public static boolean hasProxy(Context context) {
		return getApnProxy(context) != null;
	}

	public static String getApnProxy(Context context) {
		return Proxy.getDefaultHost();
	}

	public static int getApnPortInt(Context context) {
		return Proxy.getDefaultPort();
	}
}
