/*
 * Java side of a native voice-changing library: static methods apply kid, tomcat or echo effects
 * from an input audio file path to an output path, with or without a user ID, and return an int
 * from native code. Native code reports progress through ProgressCallbackFromC to the registered
 * listener.
 */
package com.iflytek.voicechange;

public class VoiceChanger {
    /**
     * Static, so one listener is shared by every call and replaced on each setListener.
     */
    private static IVoiceChangeListener mListener;
    
    static {
        // Loads the native library when the class initialises; if it cannot be found, the class
        // cannot be used.
        System.loadLibrary("voicechange");
    }

    public static final native int Kid(String inputFilePath,
            String outputFilePath, String userID, int voiceEffTime);

    public static final native int Kid(String inputFilePath,
            String outputFilePath, int voiceEffTime);

    public static final native int Tomcat(String inputFilePath,
            String outputFilePath, String userID, int voiceEffTime);

    public static final native int Tomcat(String inputFilePath,
            String outputFilePath, int voiceEffTime);

    public static final native int Echo(String inputFilePath,
            String outputFilePath, String userID, int voiceEffTime);

    public static final native int Echo(String inputFilePath,
            String outputFilePath, int voiceEffTime);

    /**
     * 中断
     */
    public static final native void Abort();
    
    public interface IVoiceChangeListener {
    	/**
    	 * 回调处理
    	 * @param progress 处理进度值
    	 */
    	void onProgress(float progress);
    }

    /**
     * jni回调
     * 
     * @param progress
     */
    public static final void ProgressCallbackFromC(float progress) {
    	// Progress values arriving while no listener is set are dropped.
    	if (mListener != null) {
    		mListener.onProgress(progress);
    	}
    }
    
    public static void setListener(IVoiceChangeListener listener) {
    	mListener = listener;
    }
}
