package com.iflytek.media.audioproc;

/**
 * Loads libaudioproc once per class load; the native call does the whole file transform.
 */
class AudioProcEngine {
    static {
        System.loadLibrary("audioproc");
    }

    public AudioProcEngine() {
    }

    /**
     * 音频处理
     *
     * @param pcmInFile       输入的pcm文件
     * @param sampleRate      采样率
     * @param channel         音频声道数
     * @param pcmOutFile      输出的pcm文件
     */
    public boolean process(String pcmInFile, int sampleRate, int channel, String pcmOutFile) {
        // True means the native side reported success; the output file is read afterwards by the
        // caller.
        return processNative(pcmInFile, sampleRate, channel, pcmOutFile);
    }

    private native boolean processNative(String pcmInFile, int sampleRate, int channel, String pcmOutFile);
}
