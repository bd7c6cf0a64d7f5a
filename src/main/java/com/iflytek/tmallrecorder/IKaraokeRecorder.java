/*
 * Forwards every IKaraoke call to one instance that the plugin manager factory creates in the
 * constructor. Only start and stop add anything, a debug log line written before the call is
 * passed on.
 */
package com.iflytek.tmallrecorder;

import com.cmcc.karaoke.plugin.IKaraoke;
import com.cmcc.karaoke.plugin.KaraokeException;
import com.cmcc.karaoke.plugin.callback.MicrophoneDataListener;
import com.iflytek.aichang.plugin.PluginManagerFactory;
import com.iflytek.log.Logger;

/**
 * 对插件提供的IKaraoke对象的代理
 * */
public class IKaraokeRecorder implements IKaraoke{

    /**
     * Set once in the constructor and never reassigned, so all calls go to the same plugin object.
     */
    private IKaraoke iKaraoke;

    public IKaraokeRecorder() {
        iKaraoke = PluginManagerFactory.getInstance().newInstance(IKaraoke.class);
    }

    @Override
    public void start() {
        Logger.log().d("VoiceController IKaraokeRecorder start");
        iKaraoke.start();
    }

    @Override
    public void stop() {
        Logger.log().d("VoiceController IKaraokeRecorder stop");
        iKaraoke.stop();
    }

    @Override
    public void resume() {
        iKaraoke.resume();
    }

    @Override
    public void pause() {
        iKaraoke.pause();
    }

    /**
     * Only prepare can throw KaraokeException; TmallRecorder calls it before any start and handles
     * a failure there.
     */
    @Override
    public void prepare() throws KaraokeException {
        iKaraoke.prepare();
    }

    @Override
    public void release() {
        iKaraoke.release();
    }

    @Override
    public void setMicrophoneDataListener(MicrophoneDataListener microphoneDataListener) {
        iKaraoke.setMicrophoneDataListener(microphoneDataListener);
    }

    @Override
    public void setMixOutputFile(String destPath) {
        iKaraoke.setMixOutputFile(destPath);
    }

    /**
     * 获取采样率
     */
    @Override
    public int getMicrophoneSampleRate() {
        return iKaraoke.getMicrophoneSampleRate();
    }

    /**
     * 获取缺省输出音频采样频率
     */
    @Override
    public int getMixSampleRate() {
        return iKaraoke.getMixSampleRate();
    }

}
