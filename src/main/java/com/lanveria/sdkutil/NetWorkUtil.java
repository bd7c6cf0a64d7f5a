/*
 * Reports connectivity and connection type from ConnectivityManager and compares the hosts of two
 * URLs; four listed appids bypass the system checks.
 */
package com.lanveria.sdkutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lanveria.constant.StaticParams;

public class NetWorkUtil {

    /**
     * 用来检测网络是否可用
     */
	public static boolean checkNetWorkInfo(Context context) {
		boolean connected = true;
		if (StaticParams.appid.equalsIgnoreCase("9802")
				|| StaticParams.appid.equalsIgnoreCase("9804")
				|| StaticParams.appid.equalsIgnoreCase("9006")
				|| StaticParams.appid.equalsIgnoreCase("9007")) {
			// 这些appid直接返回TRUE,不用检查网络
			return true;
		}
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMan != null) {
			// Types 0 and 1 are mobile and Wi-Fi; if either is absent, or the service itself is
			// missing, the device counts as connected.
			if (conMan.getNetworkInfo(0) == null
					|| conMan.getNetworkInfo(1) == null) {
				return true;
			} else {
				NetworkInfo.State mobile = conMan.getNetworkInfo(0).getState();
				NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();
				// Offline only when both are disconnected, disconnecting or unknown; states such
				// as CONNECTING or SUSPENDED count as connected.
				if ((mobile == NetworkInfo.State.DISCONNECTED
						|| mobile == NetworkInfo.State.DISCONNECTING
						|| mobile == NetworkInfo.State.UNKNOWN)
						&& (wifi == NetworkInfo.State.DISCONNECTED
								|| wifi == NetworkInfo.State.DISCONNECTING || wifi == NetworkInfo.State.UNKNOWN)) {
					connected = false;
				} else {
					connected = true;
				}
			}
		} else {
			connected = true;
		}
		return connected;
	}

    /**
     * 获取网络连接方式
     */
	public static String getNetWorkAccess(Context context) {
		String NetState = "UNKNOWN";
		if (StaticParams.appid.equalsIgnoreCase("9802")
				|| StaticParams.appid.equalsIgnoreCase("9804")
				|| StaticParams.appid.equalsIgnoreCase("9006")
				|| StaticParams.appid.equalsIgnoreCase("9007")) {
			// 这些appid直接返回UNKNOWN
			return NetState;
		}
		ConnectivityManager conMan = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = null, wifi = null;
		NetworkInfo mobileInfo = conMan.getNetworkInfo(0);
		if (mobileInfo != null) {
			mobile = mobileInfo.getState();
		}
		NetworkInfo wifiInfo = conMan.getNetworkInfo(1);
		if (wifiInfo != null) {
			wifi = wifiInfo.getState();
		}
		// Mobile is checked first, so with both connected the result is "WLAN"; with neither
		// connected it stays "UNKNOWN".
		if (mobile == NetworkInfo.State.CONNECTED) {
			// 移动网络方式上网
			NetState = "WLAN";
		} else if (wifi == NetworkInfo.State.CONNECTED) {
			// WIFI方式上网
			NetState = "WIFI";
		}
		return NetState;
	}

	/**
	 * 两个地址是否在同一主机上; 地址或主机为空时不相同
	 */
	public static boolean isSameHost(String url, String otherUrl) {
		if (url == null || otherUrl == null) return false;
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(otherUrl).getHost());
	}

}
