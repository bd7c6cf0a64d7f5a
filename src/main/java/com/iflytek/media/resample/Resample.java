package com.iflytek.media.resample;

public class Resample {
    /**
     * Mixing halves the rate reading into a 22k converter, so stereo 44.1k is treated as 22.05k
     * mono before going to 16k.
     */
    public static byte[] Stereo44kToMono16k(byte[] sourceData, int length) {
        byte[] mono44k = Mixer.stereoToMonoByte(sourceData, length);
        NativeSampleRateConvert.init();
        byte[] mono16k = NativeSampleRateConvert.convert22KTo16K(mono44k, mono44k.length);
        NativeSampleRateConvert.uninit();
        return mono16k;
    }
}
