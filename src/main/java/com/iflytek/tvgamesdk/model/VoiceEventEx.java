/*
 * Wraps a VoiceEvent with a status code, a countdown and a chosen flag. setStatus(Status_Wait)
 * rearms the countdown to DelayInS, and tick decrements it and returns the new value, so one tick
 * after arming gives 0. The chosen flag is separate from status: setChoseEvent raises it and
 * setFireEvent clears it.
 */
package com.iflytek.tvgamesdk.model;

import com.iflytek.voicegamelib.model.VoiceEvent;

/**
 * 语音事件的封装
 * 在原始VoiceEvent基础上，增加了状态与延时计数等描述，用以处理Agent语音事件的判定
 */
public class VoiceEventEx {
    public final static int Status_Wait = 0;
    public final static int Status_Fired = 1;
    public final static int Status_Cancel = 2;
    /**
     * No status uses the value 3.
     */
    public final static int Status_IDLE = 4;
    private final VoiceEvent voiceEvent;
    private int status = Status_Wait;
    private final static int DelayInS = 1;
    /**
     * Starts at 0 until setStatus(Status_Wait) arms it, so tick on a fresh object returns -1.
     */
    private int delays;
    private boolean isChose;


    public VoiceEventEx(VoiceEvent event) {
        voiceEvent = event;
    }

    public VoiceEvent getVoiceEvent() {
        return voiceEvent;
    }

    public int getDelays() {
        return delays;
    }

    public int tick() {
        return --delays;
    }

    public void setStatus(int stat) {
        status = stat;

        if (status == Status_Wait) {
            delays = DelayInS;
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置当前事件被选中处理
     */
    public void setChoseEvent() {
        isChose = true;
    }

    /**
     * 设置当前事件被取消选中处理
     */
    public void setFireEvent() {
        // Clears the chosen flag only; status is left unchanged.
        isChose = false;
    }

    /**
     * 判定当前事件是否已经被选中
     */
    public boolean isChoseEvent() {
        return isChose;
    }
}
