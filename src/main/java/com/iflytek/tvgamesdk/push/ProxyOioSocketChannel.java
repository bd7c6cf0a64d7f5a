/*
 * Every construction asks PushService for a socket, so each channel netty creates gets its own
 * call to getProxySocket.
 */
package com.iflytek.tvgamesdk.push;

import io.netty.channel.socket.oio.OioSocketChannel;

/**
 * 走代理的阻塞通道：socket由调用方通过IProxySocketCallBack提供（未连接，netty负责connect）
 */
public class ProxyOioSocketChannel extends OioSocketChannel {

    public ProxyOioSocketChannel() {
        super(PushService.getInstance().getProxySocket());
    }
}
