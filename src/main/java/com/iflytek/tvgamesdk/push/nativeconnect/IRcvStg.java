/*
 * Decode step the read loop calls repeatedly, adding each completed message to the shared queue.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import com.iflytek.tvgamesdk.push.PushMessage;

import java.io.InputStream;
import java.util.Queue;

public interface IRcvStg {
    void onRcvMsg(InputStream in, Queue<PushMessage> pushMessageList) throws Exception;

}
