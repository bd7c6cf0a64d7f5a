/*
 * Writes messages to Android's info log under a tag the caller can change; a static flag, on by
 * default, can turn output off.
 */
package com.lanveria.util;

import android.util.Log;

public class LogUtils {

	private static boolean DEBUG = true;
	private static String TAG = "Lanveria_TVGame_LOG";

	public static void debug(boolean argDebug) {
		DEBUG = argDebug;
	}

	public static void setTag(String argTag) {
		TAG = argTag;
	}

	public static void log(String argMessage) {
		if (DEBUG)
			Log.i(TAG, argMessage);
	}

}
