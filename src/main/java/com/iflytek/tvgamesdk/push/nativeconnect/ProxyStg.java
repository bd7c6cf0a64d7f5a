/*
 * Supplies an unconnected socket routed through a SOCKS proxy at the given address and port;
 * SocketConnect.doconnect then connects it to the push server.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

public class ProxyStg implements IConnectStg {

    private String proxyAddress;
    private int proxyPort;

    public ProxyStg(String proxyAddress, int proxyPort) {
        this.proxyAddress = proxyAddress;
        this.proxyPort = proxyPort;
    }

    @Override
    public Socket getSocket() {
        return new Socket(new Proxy(Proxy.Type.SOCKS,
                new InetSocketAddress(proxyAddress, proxyPort)));
    }
}
