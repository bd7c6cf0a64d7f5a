package com.iflytek.voicegamelib.voice;

/**
 * Receives the raw recording buffer; only the first length bytes are valid.
 */
public interface IRecordBufferCallBack {
    /**
     * 传出录音信息
     *
     * @param buffers
     * @param length
     */
    void onRecordBuffer(byte[] buffers, int length);
}
