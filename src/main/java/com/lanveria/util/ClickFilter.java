/*
 * Reports whether a call comes within 500 ms of the previous one, using one static timestamp that
 * every call updates.
 */
package com.lanveria.util;

public class ClickFilter {
	public static long lastClickTime = 0;
	public static final long CLICK_INTERVAL = 500;

	public static boolean TestMultiClick() {
		long currentTime = System.currentTimeMillis();
		boolean ret = false;
		if (currentTime - lastClickTime > CLICK_INTERVAL) {
			lastClickTime = currentTime;
		} else {
			lastClickTime = currentTime;
			ret = true;
		}
		return ret;
	}
}
