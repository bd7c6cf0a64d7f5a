/*
 * JNI bindings to the samplerateconvert library for byte PCM buffers; Resample wraps each
 * conversion between init and uninit.
 */
package com.iflytek.media.resample;

public class NativeSampleRateConvert {
    static {
        System.loadLibrary("samplerateconvert");
    }

    public static native boolean init();

    public static native void uninit();

    public static native byte[] convert44KTo22K(byte[] src, int size);

    public static native byte[] convert44KTo16K(byte[] src, int size);

    public static native byte[] convert22KTo16K(byte[] src, int size);

    public static native int getMaxBufSize();

}
