/*
 * Holds at most one pending card command from voice recognition and decides when to pass it on as
 * a chose, fire, tip or update event. pushEvent routes input: card events become the pending
 * VoiceEventEx, CANCEL and SUBMIT act on it, and other types pass straight through. In host wait
 * state a card is parked as IDLE until onUserTurnChange checks it against the last played cards;
 * otherwise a one-second Handler tick counts it down and fires it when tick() reaches zero.
 */
package com.iflytek.tvgamesdk.compoent;

import android.os.Handler;
import android.os.Message;

import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.model.VoiceEventEx;
import com.iflytek.voicegamelib.analyzeCard.AnalyzeHelper;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.util.List;

/**
 * 语音事件队列
 */
public class VoiceEventQueue {

  /**
   * Its getHostStatus() decides between parking a card as IDLE and counting it down.
   */
  private final HostStatus      hostStatus;
  private final IEventCallBack  eventCallBack;
  /**
   * The only pending card event; a new card replaces it, and fireEvent(), cancel() and release()
   * set it back to null.
   */
  private       VoiceEventEx    lastVoiceEvent;

  private boolean bInSpeeching;   //是否在说话
  private int     playerRestTime; //当前用户的剩余思考时间（秒）
  /**
   * Zero means no time limit is known, which skips the remaining-time check in handleCardEvent.
   */
  private long    playerEnterTime;//用户进入用户轮的时间（秒）

  /**
   * Bound to the constructing thread's Looper; message what 1 is the only tick and any other is
   * ignored.
   */
  private final Handler delayHandler             = new Handler() {
    @Override public void dispatchMessage(Message msg) {
      switch (msg.what) {
        case 1:
          onDelayTick();
          break;
      }
    }
  };

  public VoiceEventQueue(HostStatus hostStatus, IEventCallBack eventCallBack) {
    this.hostStatus = hostStatus;
    this.eventCallBack = eventCallBack;
  }

  public VoiceEventEx getLastVoiceEvent() {
    return lastVoiceEvent;
  }

  /** 用户开始说话，停止定时器 */
  public void onUserSpeechStart() {
    cancelTimer();
    bInSpeeching = true;
  }

  /** 用户说话结束 */
  public void onUserSpeechEnd() {
    bInSpeeching = false;
  }

  /**
   * Always records the time budget, but re-checks the pending card only when it is IDLE, the host
   * is playing and nobody is speaking.
   */
  public void onUserTurnChange(List<VoiceCard> lastOutCards, int playerRestTime) {
    Logger.log2File("VoiceEventQueue").d(
        "用户状态改变" + "host = " + hostStatus + "lastOut=" + lastOutCards + " myEvent = "
        + lastVoiceEvent + "  bInSpeeching = " + bInSpeeching + " playerRestTime = "
        + playerRestTime);
    this.playerRestTime = playerRestTime;
    if (playerRestTime > 0) {
      // Whole seconds: rest 15 entered at 1000 s and a card at 1012 s leaves 3 seconds.
      playerEnterTime = System.currentTimeMillis() / 1000;
    } else {
      playerEnterTime = 0;
    }
    // 仅在用户轮(2)且存在IDLE任务(4)时处理
    if (lastVoiceEvent == null || bInSpeeching || hostStatus.getHostStatus() != HostStatus.Status_PLAY
        || lastVoiceEvent.getStatus() != VoiceEventEx.Status_IDLE) {
      return;
    }

    handleIdleEvent(lastOutCards);
  }

  /**
   * A card that beats lastOutCards moves to Wait and starts the countdown; otherwise it is
   * cancelled, reported through onUpdateEvent, and a tip echoing the spoken text is sent.
   */
  private void handleIdleEvent(List<VoiceCard> lastOutCards) {
    boolean result = AnalyzeHelper
        .compareLastCardsAndMineCards(lastOutCards, lastVoiceEvent.getVoiceEvent().getCards());
    if (result) {
      lastVoiceEvent.setStatus(VoiceEventEx.Status_Wait);
      resetTimer();
      Logger.log2File("VoiceEventQueue").d("存在IDLE任务，重启定时器");
    } else {
      Logger.log2File("VoiceEventQueue").d("存在IDLE任务，打不过上家，取消并提示");
      // Read before cancel(), which sets lastVoiceEvent to null.
      String voice = lastVoiceEvent.getVoiceEvent().getVoiceText();
      cancel();
      fireEvent(VoiceEvent.Builder.newTipEvent(voice, "你出的牌打不过上家", "请重说一下吧"));
    }
  }

  public void pushEvent(VoiceEvent voiceEvent) {
    // Stopping the tick first means a new card restarts its countdown and no stale tick fires
    // after CANCEL or SUBMIT.
    cancelTimer();
    Logger.log2File("VoiceEventQueue").d("Push新任务，event=" + voiceEvent);
    switch (voiceEvent.getEventType()) {
      case CARD:
        handleCardEvent(voiceEvent);
        break;
      case CANCEL:
        cancel();
        break;
      case SUBMIT:
        // SUBMIT fires the pending card at once, or sends a bare submit event when none is
        // pending.
        fireEvent();
        break;
      default:
        fireEvent(voiceEvent);
    }
  }

  private void handleCardEvent(VoiceEvent voiceEvent) {
    lastVoiceEvent = new VoiceEventEx(voiceEvent);
    if (hostStatus.getHostStatus() == HostStatus.Status_WAIT) {
      setIdleHandler();
    } else {
      // Example: rest 10 s entered at 500 s, card at 507 s gives restTime 3, so the card fires
      // immediately instead of counting down.
      if (playerEnterTime > 0) {
        long current = System.currentTimeMillis() / 1000;
        long diff = current - playerEnterTime;
        long restTime = playerRestTime - diff;
        Logger.log2File("VoiceEventQueue").d("用户剩余时间 = " + restTime);
        if (restTime <= 4) {
          fireEvent();
          return;
        }
      }
      setDelayHandler();
    }
  }

  private void setIdleHandler() {
    Logger.log2File("VoiceEventQueue").d("设置任务为IDLE");
    lastVoiceEvent.setStatus(VoiceEventEx.Status_IDLE);
    lastVoiceEvent.setChoseEvent();
    if (eventCallBack != null) {
    }
  }

  /**
   * Sends a chose event with text, cards and accuracy so the choice can be shown, then starts the
   * tick.
   */
  private void setDelayHandler() {
    Logger.log2File("VoiceEventQueue").d("设置任务为Wait");
    lastVoiceEvent.setStatus(VoiceEventEx.Status_Wait);
    lastVoiceEvent.setChoseEvent();
    if (eventCallBack != null) {
      VoiceEvent fireEvent = VoiceEvent.Builder
          .newChoseEvent(lastVoiceEvent.getVoiceEvent().getVoiceText(),
              lastVoiceEvent.getVoiceEvent().getCards(),
              lastVoiceEvent.getVoiceEvent().getAccurate());
      eventCallBack.onFireEvent(fireEvent);
    }
    resetTimer();
  }

  public void fireEvent() {
    if (lastVoiceEvent == null) {
      if (eventCallBack != null) {
        eventCallBack.onFireEvent(VoiceEvent.Builder.newSubmitEvent());
      }
    } else {
      lastVoiceEvent.setFireEvent();
      lastVoiceEvent.setStatus(VoiceEventEx.Status_Fired);
      Logger.log2File("VoiceEventQueue").d("发送任务 event = " + lastVoiceEvent);
      if (eventCallBack != null) {
        VoiceEvent fireEvent = VoiceEvent.Builder
            .newFireEvent(lastVoiceEvent.getVoiceEvent().getVoiceText(),
                lastVoiceEvent.getVoiceEvent().getCards());
        eventCallBack.onFireEvent(fireEvent);
      }
      lastVoiceEvent = null;
    }
  }

  public void fireEvent(VoiceEvent voiceEvent) {
    Logger.log2File("VoiceEventQueue").d("发送任务 event = " + voiceEvent);
    if (eventCallBack != null) {
      eventCallBack.onFireEvent(voiceEvent);
    }
  }

  public void release() {
    lastVoiceEvent = null;
    cancelTimer();
  }

  /**
   * onUpdateEvent gets null when nothing is pending, otherwise the cancelled event.
   */
  public void cancel() {
    cancelTimer();
    if (lastVoiceEvent == null) {
      if (eventCallBack != null) {
        eventCallBack.onUpdateEvent(null);
      }
    } else {
      lastVoiceEvent.setStatus(VoiceEventEx.Status_Cancel);
      Logger.log2File("VoiceEventQueue").d("取消任务 event = " + lastVoiceEvent);
      if (eventCallBack != null) {
        eventCallBack.onUpdateEvent(lastVoiceEvent.getVoiceEvent());
      }
      lastVoiceEvent = null;
    }
  }

  private void onDelayTick() {
    if (lastVoiceEvent != null) {
      // When the pending card was cleared meanwhile, nothing is rescheduled and the tick chain
      // ends.
      if (lastVoiceEvent.tick() == 0) {
        fireEvent();
      } else {
        if (eventCallBack != null) {
        }
        delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 1000);
      }
    }
  }

  private void cancelTimer() {
    delayHandler.removeMessages(1);
  }

  private void resetTimer() {
    // Removing first keeps at most one tick queued, so repeated resets do not speed the countdown
    // up.
    delayHandler.removeMessages(1);
    delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 1000);
  }

  public interface IEventCallBack {
    void onFireEvent(VoiceEvent fireEvent);

    void onUpdateEvent(VoiceEvent event);
  }
}
