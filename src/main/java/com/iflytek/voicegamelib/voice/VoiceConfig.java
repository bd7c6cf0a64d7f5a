/*
 * Holds the static speech SDK init string and a proxy flag. setProxy replaces the whole string
 * with one that carries the proxy address and turns on the flag VoiceController checks.
 */
package com.iflytek.voicegamelib.voice;

public final class VoiceConfig {
	private static String INIT_CONFIG = "appid=YOUR_APP_ID,server_url = http://speech-server.example/msp.do";
	private static boolean useProxy = false;

	/**
	 * 可选的 设置HTTP代理服务器的ip和端口。 调用流程：在初始化参数appid的同时，加入这两个参数。
	 */
	public static void setProxy(String proxy_ip, String proxy_port) {
		INIT_CONFIG = String.format(
				"appid=YOUR_APP_ID,proxy_ip=%1$s,proxy_port=%2$s", proxy_ip,
				proxy_port);
		useProxy = true;
	}

	public static String getVoiceConfig() {
		return INIT_CONFIG;
	}

	public static boolean isUseProxy() {
		return useProxy;
	}
}
