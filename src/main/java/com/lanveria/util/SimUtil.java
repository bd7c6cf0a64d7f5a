package com.lanveria.util;

public class SimUtil {
	public static String getLocalIpAddress() {
		return NetworkUtil.getIpAddress();
	}
}
