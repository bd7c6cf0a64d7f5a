/*
 * Enumerates the nine remote-control keys; each constant's name equals one of the DPAD_ action
 * strings in Agent2TVEvent.
 */
package com.iflytek.tvgamesdk.model;

/**
 * 遥控按键事件类
 */
public enum DPadEvent {
    DPAD_CENTER,
    DPAD_UP,
    DPAD_DOWN,
    DPAD_LEFT,
    DPAD_RIGHT,
    DPAD_BACK,
    DPAD_VOLUP,
    DPAD_VOLDOWN,
    DPAD_MENU
}
