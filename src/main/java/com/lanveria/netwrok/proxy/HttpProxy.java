/*
 * Opens an HttpURLConnection for a URL, routing it through an HTTP proxy when a proxy host is
 * given and connecting directly when proxyIP is null or empty.
 */
package com.lanveria.netwrok.proxy;

import com.lanveria.sdkutil.LogUtil;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class HttpProxy {
    private static final String TAG = "HttpProxy";

    /**
     * Only creates the connection object and does not connect; any exception is logged and yields
     * null, so callers must check the result for null.
     */
    public static HttpURLConnection getProxyHttpUrlConnection(URL url, String proxyIP, int proxyPort) {
        HttpURLConnection conn = null;
        try {

            LogUtil.d(TAG, "设置了http代理");
            if (proxyIP == null || proxyIP.equals("")) {
                conn = (HttpURLConnection) url.openConnection();
            } else {
                InetSocketAddress addr = new InetSocketAddress(proxyIP, proxyPort);
                Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
                conn = (HttpURLConnection) url.openConnection(proxy);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "error = " + e);
            conn = null;
        }
        return conn;
    }

}
