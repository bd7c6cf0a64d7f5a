/*
 * Posts a random recording volume from 1 to 30 as UI_RECORD_VOLUME to the agent callback every 100
 * ms between start() and stop(), standing in for real microphone levels. A single static instance
 * set by create() backs both static methods, so create() must come first.
 */
package com.iflytek.tvgamesdk.compoent;

import android.os.Handler;

import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.voice.plugin.IAgentEventCallBack;

/**
 * 录音音量模拟器
 */
public class VolumeSimulateHelper {
  private static VolumeSimulateHelper myself;

  public static void create(IAgentEventCallBack eventCallBack) {
    VolumeSimulateHelper.myself = new VolumeSimulateHelper(eventCallBack);
  }

  public static void start() {
    VolumeSimulateHelper.stop();
    VolumeSimulateHelper.myself.volumeHandler.postDelayed(myself.volumeRunnable, 100);
  }

  public static void stop() {
    VolumeSimulateHelper.myself.volumeHandler.removeCallbacks(myself.volumeRunnable);
  }

  private final IAgentEventCallBack eventCallBack;
  private       Handler              volumeHandler = new Handler();
  private       Runnable             volumeRunnable = new Runnable() {
    @Override
    public void run() {
      // Math.random() is below 1, so the cast yields 0 to 29 and the sum 1 to 30.
      int randomInt = (int) (Math.random() * 30) + 1;
      eventCallBack.onUiEvent(UIEvent.UI_RECORD_VOLUME, randomInt);
      volumeHandler.postDelayed(this, 100);
    }
  };

  private VolumeSimulateHelper(IAgentEventCallBack eventCallBack) {
    this.eventCallBack = eventCallBack;
  }
}
