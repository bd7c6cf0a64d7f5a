package com.iflytek.media.resample;

public class Resample {
    /**
     * Mixes stereo 44.1k down to mono 44.1k, then converts that to 16k.
     */
    public static byte[] Stereo44kToMono16k(byte[] sourceData, int length) {
        byte[] mono44k = Mixer.stereoToMonoByte(sourceData, length);
        NativeSampleRateConvert.init();
        byte[] mono16k = NativeSampleRateConvert.convert44KTo16K(mono44k, mono44k.length);
        NativeSampleRateConvert.uninit();
        return mono16k;
    }
}
