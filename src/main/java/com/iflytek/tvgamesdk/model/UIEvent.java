/*
 * Lists UI notifications shown on the TV, from warnings and tips through recording progress to QR
 * generation and agent connection changes.
 */
package com.iflytek.tvgamesdk.model;

/**
 * 与TV交互的UI事件类
 */
public enum UIEvent {
    UI_WARNING,
    UI_TIP,
    UI_RECORD_START,
    UI_RECORD_END,
    UI_RECORD_VOLUME,
    UI_RECOGNIZE_DONE,
    UI_HIDE,
    UI_QRCODE_GEN,
    UI_AGENT_CONNECT,
    UI_AGENT_DISCONNECT
}
