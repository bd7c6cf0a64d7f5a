/*
 * Immutable pair of a message type and its text; toString prints both, for example
 * PushMessage{type=1, message=hi}.
 */
package com.iflytek.tvgamesdk.push;

import java.io.Serializable;

/**
 * 推送消息：类型和消息体
 */
public class PushMessage implements Serializable {

    private final int type;
    private final String message;

    public PushMessage(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PushMessage{type=" + type + ", message=" + message + "}";
    }
}
