/*
 * Adapts audio pushed in by the caller to the voice library's recorder interface; it captures
 * nothing itself. readAudioData forwards each buffer to the registered callback only while
 * startRecord has been called and stopRecord has not.
 */
package com.lanveria.voice;

import com.iflytek.voicegamelib.voice.IRecordBufferCallBack;
import com.iflytek.voicegamelib.voice.IRecordWrapper;

public class PhoneMicRecorder implements IRecordWrapper{
    // 采样率
    public final static int AUDIO_SAMPLE_RATE = 16000;
    private IRecordBufferCallBack recordCallBack;
    private boolean isRecord = false;


    @Override
    public void setRecordCallBack(IRecordBufferCallBack callBack) {
        this.recordCallBack = callBack;
    }

    @Override
    public void startRecord() {
        if(!isRecord){
            isRecord = true;
        }

    }

    @Override
    public void stopRecord() {
        isRecord = false;
    }

    /**
     * setRecordCallBack must be called before recording starts.
     */
    public void readAudioData(byte[] buff,int size){
        if(isRecord){
            recordCallBack.onRecordBuffer(buff,size);
        }

    }
    @Override
    public void init() {


    }

    @Override
    public void release() {

    }
}
