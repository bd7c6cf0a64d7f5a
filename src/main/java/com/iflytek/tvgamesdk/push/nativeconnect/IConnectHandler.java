/*
 * Events SocketConnect reports from its connect, read and sending threads: open, close, errors and
 * decoded messages.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

public interface IConnectHandler {

    /**
     * 连接成功回调
     */
    void onConnect();

    /**
     * 连接断开回调
     */
    void onClose();

    /***
     *  异常回调
     */

    void onCaughtException(String error);

    /**
     * 接收到服务器发来的消息
     */
    void onReceiveMsg(Object msg);

}
