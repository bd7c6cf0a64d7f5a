/*
 * Holds the push connection settings as mutable static fields shared across the process: default
 * host names, ports and backup IPs, plus the IP, port and app credentials set at run time. Every
 * setter logs the change, but the secret's value is never written to the log. isIpAddress lets
 * callers tell a dotted IPv4 literal from a host name.
 */
package com.iflytek.tvgamesdk.common;

import com.iflytek.log.Logger;

public class PushServiceConfig {
	private static final String LOG_NAME = "PushService";
	public static String PUSH_HOST_NAME = "game-push.example";
    public static String PUSH_CTRL_HOST_NAME ="game-ctrl.example";
	public static int PUSH_HOST_PORT = 9091;
	public static int PUSH_CLIENT_PORT = 9092;

	/***
	 * 推送服务器IP（用于备份)
	 */
	public static String PUSH_HOST_IP_BACKUP = "203.0.113.10";
	public static String PUSH_CLIENT_IP_BACKUP = "203.0.113.10";



	private static String pushIP = "";
	private static int pushPort = -1;

	private static String appKey = "";
	private static String appSecret = "";

	public static String getPushIP() {
		return pushIP;
	}

	public static void setPushIP(String pushIP) {
		Logger.log2File(LOG_NAME).d("设置IP：" + pushIP);
		PushServiceConfig.pushIP = pushIP;
	}

	public static int getPushPort() {
		// -1 marks a port that was never set, so until setPushPort runs this returns
		// PUSH_HOST_PORT, 9091.
		return pushPort == -1 ? PUSH_HOST_PORT : pushPort;
	}

	public static void setPushPort(int pushPort) {
		Logger.log2File(LOG_NAME).d("设置端口：" + pushPort);
		PushServiceConfig.pushPort = pushPort;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String appKey) {
		Logger.log2File(LOG_NAME).d("设置appKey：" + appKey);
		PushServiceConfig.appKey = appKey;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static void setAppSecret(String appSecret) {
		Logger.log2File(LOG_NAME).d("设置appSecret");
		PushServiceConfig.appSecret = appSecret;
	}

	//判断服务器是ip还是域名
	public static boolean isIpAddress(String value) {
		int start = 0;
		int end = value.indexOf('.');
		int numBlocks = 0;

		while (start < value.length()) {
			if (end == -1) {
				end = value.length();
			}

			try {
				int block = Integer.parseInt(value.substring(start, end));
				if ((block > 255) || (block < 0)) {
					return false;
				}
			} catch (NumberFormatException e) {
				return false;
			}

			numBlocks++;

			start = end + 1;
			end = value.indexOf('.', start);
		}
		return numBlocks == 4;
	}

}
