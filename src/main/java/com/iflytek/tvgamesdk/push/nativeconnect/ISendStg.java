/*
 * Writes one PushMessage to the socket's output stream in wire form.
 */
package com.iflytek.tvgamesdk.push.nativeconnect;

import com.iflytek.tvgamesdk.push.PushMessage;

import java.io.OutputStream;

public interface ISendStg {

    void onSend(PushMessage msg, OutputStream out) throws Exception;
}
