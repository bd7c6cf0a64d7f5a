/*
 * Callbacks for channel discovery, connection, incoming text, disconnection and errors, with error
 * kinds for connecting and for sending.
 */
package com.iflytek.tvgamesdk.agent;

import java.util.List;

/**
 * AllJoyn连接的回调
 */
public interface IAllJoynCallBack {

    enum ERROR_TAG {
        CONNECT_ERROR, SENDMSG_ERROR
    }

    void onFind(List<AllJoynChannel> allJoynChannels);

    void onConnect(AllJoynChannel allJoynChannel);

    void onReceiveMsg(String string);

    void onDisconnect(AllJoynChannel allJoynChannel);

    void onError(ERROR_TAG error_tag);
}
