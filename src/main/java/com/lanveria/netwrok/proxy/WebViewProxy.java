package com.lanveria.netwrok.proxy;

import android.webkit.WebView;

import com.lanveria.sdkutil.LogUtil;

/**
 * 让 WebView 的 http 请求走代理：WebView 读取进程的 http.proxyHost / http.proxyPort 属性。
 */
public class WebViewProxy {
	public static boolean setWebViewProxy(WebView webView, String host, int port, String applicationClassName) {
		LogUtil.d("WebViewProxy", "proxy " + host + ":" + port + " for " + applicationClassName);
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(port));
		return true;
	}
}
