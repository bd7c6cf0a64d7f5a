/*
 * Supplies a Socket on request; registered through GameVoiceAssistant before initialization.
 */
package com.iflytek.tvgamesdk.sdk;

import java.net.Socket;

public interface IProxySocketCallBack {
    Socket getSocket();
}
