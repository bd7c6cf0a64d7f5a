/*
 * Static helpers that post, delay or cancel Runnables on one shared Handler.
 */
package com.lanveria.sdkutil;

import android.os.Handler;

public class UiUtil {
    /**
     * new Handler() binds to the Looper of whichever thread first loads this class, and throws if
     * that thread has none.
     */
    static public Handler mHandler = new Handler();
    static public void post(Runnable r) {
         mHandler.post(r);
    }
    
    static public void delayPost(Runnable r, long time) {
        mHandler.postDelayed(r, time);
    }
    
    static public void removeTask(Runnable r){
        mHandler.removeCallbacks(r);
    }
    
    
}
