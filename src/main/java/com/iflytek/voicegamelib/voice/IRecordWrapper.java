/*
 * Audio source contract used by VoiceController, which sets the callback, calls init, starts and
 * stops recording, and finally releases it.
 */
package com.iflytek.voicegamelib.voice;

public interface IRecordWrapper {
    /**
     * 设置数据回调
     *
     * @param callBack
     */
    void setRecordCallBack(IRecordBufferCallBack callBack);

    /**
     * 初始化录音器
     */
    void init();

    /**
     * 销毁录音器
     */
    void release();

    /**
     * 开始录音
     */
    void startRecord();

    /**
     * 停止录音
     */
    void stopRecord();
}
