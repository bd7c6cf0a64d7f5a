/*
 * Supplies the socket SocketConnect connects, letting a caller route through a proxy.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import java.net.Socket;

public interface IConnectStg {
    Socket getSocket();
}
