package com.lanveria.sdkutil;

public class TimeUtil {

	private static long lastClickTime;

	/**
	 * 防双击(单位毫秒)
	 */
	public static synchronized boolean isFastClick(int times) {
		// Blocked clicks do not refresh lastClickTime, so the window runs from the last accepted
		// click: with 500, clicks at t, t+300 and t+600 ms pass, block and pass.
		long time = System.currentTimeMillis();

		if (time - lastClickTime < times) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

}
