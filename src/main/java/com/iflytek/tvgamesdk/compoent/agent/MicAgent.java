/*
 * Records with a local microphone through VoiceController and relays recorder callbacks to the
 * IAgentEventCallBack as UI events and recognized voice events. init() uses the TmallRecorder when
 * the box supports SDK mic recording, otherwise the controller's default recorder. On such boxes
 * an F12 press starts recognition and its release stops it, while the game-turn hooks do nothing.
 * setEventCallBack must be called before recording, since every recorder callback uses the stored
 * callback directly.
 */
package com.iflytek.tvgamesdk.compoent.agent;

import android.content.Context;
import android.view.KeyEvent;

import com.iflytek.log.Logger;
import com.iflytek.tmallrecorder.TmallRecorder;
import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.voice.plugin.IAgentEventCallBack;
import com.iflytek.voice.plugin.IAgentProxy;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;
import com.iflytek.voicegamelib.voice.IRecordWrapper;
import com.iflytek.voicegamelib.voice.VoiceController;

import java.util.List;

/**
 * Mic模拟Agent
 */
public class MicAgent implements IAgentProxy {

  private int boxType = 0;//盒子类型 0 普通 1 支持SDK麦克风录音

  private HostStatus            hostStatus;
  private VoiceController       voiceController;
  private IAgentEventCallBack   iAgentEventCallBack;
  /**
   * Each recorder callback maps to one UI event; a result sends UI_RECOGNIZE_DONE first, then the
   * recognized voice event.
   */
  private VoiceController.IVoiceCallBack iVoiceCallBack = new VoiceController.IVoiceCallBack() {
    @Override public void onBegin() {
      iAgentEventCallBack.onUiEvent(UIEvent.UI_RECORD_START);
    }

    @Override public void onEnd() {
      iAgentEventCallBack.onUiEvent(UIEvent.UI_RECORD_END);
    }

    @Override public void onError(int errorCode, String errorMsg) {
      iAgentEventCallBack.onUiEvent(UIEvent.UI_WARNING, errorMsg + "\n" + errorCode);
    }

    @Override public void onVolumeChange(int vol) {
      iAgentEventCallBack.onUiEvent(UIEvent.UI_RECORD_VOLUME, vol);
    }

    @Override public void onResult(VoiceEvent result) {
      iAgentEventCallBack.onUiEvent(UIEvent.UI_RECOGNIZE_DONE);
      iAgentEventCallBack.onVoiceEvent(result);
      Logger.log().d("MicAgent onResult:" + result.toString());
    }
  };

  /**
   * Must run before setRecorderWrapper, startRecord, stopRecord and release, which all use the
   * controller created here.
   */
  @Override public void init(Context context, HostStatus hostStatus) {
    voiceController = new VoiceController(context);
    voiceController.setVoiceCallBack(iVoiceCallBack);
    TmallRecorder recorder = new TmallRecorder(context);
    if (recorder.isSupportSdkMicRecord()) {
      boxType = 1;
      voiceController.initRecorder(recorder);
    } else {
      voiceController.initRecorder();
    }
    this.hostStatus = hostStatus;
  }

  /**
   * Replaces whichever recorder init() chose.
   */
  public void setRecorderWrapper(IRecordWrapper recorderWrapper){
    voiceController.initRecorder(recorderWrapper);
  }

  @Override public void setEventCallBack(IAgentEventCallBack eventCallBack) {
    this.iAgentEventCallBack = eventCallBack;
  }

  @Override public void onGameStart(String homeUuid) {

  }

  @Override public void onEnterRobTurn() {

  }

  @Override public void onLeaveRobTurn(List<VoiceCard> myAllCards) {

  }

  @Override
  public void onEnterUserTurn(List<VoiceCard> lastOut, List<VoiceCard> myAllCards, int playerRestTime) {

  }

  @Override public void onLeaveUserTurn(List<VoiceCard> myAllCards) {

  }

  @Override public void onGameFinish() {

  }

  @Override public void release() {
    voiceController.release();
  }

  @Override
  public void updateGameState() {

  }

  public void startRecord() {
    // Extra parameters are read from hostStatus on every start, so each recording uses the current
    // host state.
    voiceController.setExParams(hostStatus.getVoiceExParamForMic());
    voiceController.startRecognize();
  }

  public void stopRecord() {
    voiceController.stopRecognize();
  }

  /**
   * Only box type 1 consumes F12; requiring repeat count 0 ignores auto-repeat while the key is
   * held, so recognition starts once per press. Other keys return false so the caller can handle
   * them.
   */
  public boolean checkRecordEventDown(int keyCode, KeyEvent event) {
    boolean consumed = false;
    switch (boxType) {
      case 1:
        if (keyCode == KeyEvent.KEYCODE_F12 && event.getRepeatCount() == 0) {
          startRecord();
          consumed = true;
        }
    }
    return consumed;
  }

  /**
   * Counterpart of checkRecordEventDown: an F12 release on box type 1 stops recognition.
   */
  public boolean checkRecordEventUp(int keyCode, KeyEvent event) {
    boolean consumed = false;
    switch (boxType) {
      case 1:
        if (keyCode == KeyEvent.KEYCODE_F12) {
          stopRecord();
          consumed = true;
        }
    }
    return consumed;
  }
}
