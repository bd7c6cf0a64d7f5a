/*
 * Links the TV host with phone agents over AllJoyn. init registers a callback and creates the host
 * channel from the host name and uuid; connect and disconnect toggle bConnect, which gates every
 * send. Each game-state hook sends the same full snapshot of IMEI plus HostStatus. Incoming
 * messages are parsed and mapped to voice, UI or d-pad callbacks, while a 4-second Handler task
 * drops agents whose last ping is 6 s old and reports the shrinking count.
 */
package com.iflytek.tvgamesdk.compoent.agent;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.agent.AllJoynChannel;
import com.iflytek.tvgamesdk.agent.AllJoynConnectManager;
import com.iflytek.tvgamesdk.agent.IAllJoynCallBack;
import com.iflytek.tvgamesdk.compoent.VolumeSimulateHelper;
import com.iflytek.tvgamesdk.model.Agent2TVEvent;
import com.iflytek.tvgamesdk.model.DPadEvent;
import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.model.TV2AgentEvent;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.voice.plugin.IAgentEventCallBack;
import com.iflytek.voice.plugin.IAgentProxy;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * MobileAgent 协议：alljoyn
 */
public class MobileAgent implements IAgentProxy {
  private final Gson              gson                = new Gson();
  private       Context           context;
  /**
   * Set by AllJoyn connect and disconnect; init skips creating the host again while it is true.
   */
  private       boolean           bConnect            = false;
  private       AllJoynConnectManager allJoyn         = AllJoynConnectManager.globalInstance();
  private       IAgentEventCallBack   eventCallBack;
  private       HostStatus            hostStatus;
  private       IAllJoynCallBack      allJoynCallBack   = new IAllJoynCallBack() {
    @Override public void onFind(List<AllJoynChannel> channels) {

    }

    @Override public void onConnect(AllJoynChannel channel) {
      Logger.log2File("MobileAgent").d("主机建立连接 channel = " + channel);
      bConnect = true;
      if (Logger.logFlag) {
        Toast.makeText(context, "创建游戏主机: " + channel.getChannelName(), Toast.LENGTH_LONG).show();
      }
    }

    @Override public void onReceiveMsg(String message) {
      onAgentEvent(message);
    }

    @Override public void onDisconnect(AllJoynChannel channel) {
      bConnect = false;
    }

    @Override public void onError(IAllJoynCallBack.ERROR_TAG tag) {
      Logger.log2File("MobileAgent").e("alljoyn错误 ERROR_TAG = " + tag);
    }
  };
  /**
   * Agent identify to last ping time in milliseconds, created together with the check task.
   */
  private       Map<String, Long> agentPingMap;
  /**
   * Null until the first agent message and reset to null by release(), so the next message starts
   * a fresh check task and an empty ping map.
   */
  private       Handler  checkTaskHandler;

  @Override public void init(Context context, HostStatus hostStatus) {
    this.context = context;
    this.hostStatus = hostStatus;
    if (!bConnect) {
      allJoyn.addObser(allJoynCallBack);
      allJoyn.initialHost(context, hostStatus.getHostName(), hostStatus.getUuid());
    }
  }

  @Override public void setEventCallBack(IAgentEventCallBack eventCallBack) {
    this.eventCallBack = eventCallBack;
  }

  /**
   * Every hook ignores its arguments and sends the current state snapshot.
   */
  @Override public void onGameStart(String homeUuid) {
    sendToAgent();
  }

  @Override public void onEnterRobTurn() {
    sendToAgent();
  }

  @Override public void onLeaveRobTurn(List<VoiceCard> myAllCards) {
    sendToAgent();
  }

  @Override
  public void onEnterUserTurn(List<VoiceCard> lastOutCards, List<VoiceCard> myAllCards, int playerRestTime) {
    sendToAgent();
  }

  @Override public void onLeaveUserTurn(List<VoiceCard> myAllCards) {
    sendToAgent();
  }

  @Override public void onGameFinish() {
    sendToAgent();
  }

  @Override public void release() {
    if (checkTaskHandler != null) {
      checkTaskHandler.removeCallbacksAndMessages(null);
      checkTaskHandler = null;
    }
    allJoyn.quit();
  }

  @Override
  public void updateGameState() {
    sendToAgent();
  }

  /**
   * While not connected the snapshot is dropped with an error log, not queued.
   */
  private void sendToAgent() {
    if (bConnect) {
      TV2AgentEvent event = TV2AgentEvent.create(PhoneUtil.getIMEI(), hostStatus);
      allJoyn.send(event.formatToAllJoynMsg());
    } else {
      Logger.log2File("MobileAgent").e("主机未创建 sendToAgent");
    }
  }

  private void onAgentEvent(String message) {
    // A message that fails to parse (null event) is ignored; ping bookkeeping runs before dispatch
    // for every parsed event, and ACTION_PING has no case below, so it only refreshes the
    // timestamp.
    Agent2TVEvent event = Agent2TVEvent.parseFromAllJoyn(message);
    if (event != null) {
      // Volume messages arrive continuously, so they are left out of the log.
      if (Logger.logFlag && !message.contains("ACTION_RECORD_VOLUME")) {
        Logger.log2File("MobileAgent").d("AllJoyn收到消息 message = " + message);
      }
      startCheckTask(event);
      switch (event.agentAction) {
        case "ACTION_CONFIRM":
          eventCallBack.onVoiceEvent(VoiceEvent.Builder.newSubmitEvent());
          break;
        case "ACTION_CANCEL":
          eventCallBack.onVoiceEvent(VoiceEvent.Builder.newCancelEvent());
          break;
        case "ACTION_ONLINE":
          // Replies with the current state so the newly online agent is in sync, then marks the
          // agent connected.
          sendToAgent();
          hostStatus.setAgentConnected(true);
          eventCallBack.onUiEvent(UIEvent.UI_AGENT_CONNECT);
          break;
        case "ACTION_PASS":
          eventCallBack.onVoiceEvent(VoiceEvent.Builder.newPassEvent());
          break;
        case "ACTION_ERROR":
          eventCallBack.onVoiceEvent(event.voiceEvent);
          break;
        case "ACTION_RECORD_START":
          // Stops the simulated volume loop before the recording UI starts.
          VolumeSimulateHelper.stop();
          eventCallBack.onUiEvent(UIEvent.UI_RECORD_START);
          break;
        case "ACTION_RECORD_STOP":
          eventCallBack.onUiEvent(UIEvent.UI_RECORD_END);
          break;
        case "ACTION_RECORD_CANCEL":
          eventCallBack.onUiEvent(UIEvent.UI_RECOGNIZE_DONE);
          break;
        case "ACTION_RECORD_VOLUME":
          eventCallBack.onUiEvent(UIEvent.UI_RECORD_VOLUME, event.recordVolume);
          break;
        case "DPAD_CENTER":
        case "DPAD_UP":
        case "DPAD_LEFT":
        case "DPAD_DOWN":
        case "DPAD_RIGHT":
        case "DPAD_BACK":
        case "DPAD_VOLUP":
        case "DPAD_VOLDOWN":
        case "DPAD_MENU":
          DPadEvent padEvent = DPadEvent.valueOf(event.agentAction);
          if (eventCallBack != null && padEvent != null) {
            eventCallBack.onPadEvent(padEvent);
          }
          break;
      }
    }
  }

  /**
   * Only ACTION_PING adds a new agent; other messages refresh the timestamp only for agents
   * already tracked, so a confirm from an unknown identify leaves the map unchanged.
   */
  private void startCheckTask(Agent2TVEvent event) {
    if (checkTaskHandler == null) {
      checkTaskHandler = new Handler();
      checkTaskHandler.postDelayed(new Runnable() {
        @Override public void run() {
          checkAllAgent();
          // Reschedules itself every 4 s until release() removes it.
          checkTaskHandler.postDelayed(this, 4000);
        }
      }, 4000);
      agentPingMap = new HashMap<>();
    }
    if ("ACTION_PING".equals(event.agentAction) || agentPingMap.containsKey(event.identify)) {
      Logger.log2File("MobileAgent").d("更新Agent时间戳 Agent=" + event.identify);
      agentPingMap.put(event.identify, System.currentTimeMillis());
    }
  }

  /**
   * Example: A last pinged 7 s ago and B 2 s ago; A is removed, size falls from 2 to 1 and
   * UI_AGENT_DISCONNECT reports 1. When every entry expires, agentConnected is set false and 0 is
   * reported.
   */
  private void checkAllAgent() {
    Set<Map.Entry<String, Long>> entries = agentPingMap.entrySet();
    int agentSize = entries.size();
    Logger.log2File("MobileAgent").d("检测Ping Agent存活 Map Size=" + entries.size());
    Iterator<Map.Entry<String, Long>> iterator = entries.iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, Long> entry = iterator.next();
      Long last = entry.getValue();
      Long cuur = System.currentTimeMillis();
      // With a 4 s check period and a 6000 ms limit, a silent agent is dropped between 6 and 10
      // seconds after its last ping.
      if (cuur - last >= 6000) {
        iterator.remove();
        Logger.log2File("MobileAgent").d(entry.getKey() + " 超时删除");
      }
    }
    Set<String> keySet = agentPingMap.keySet();
    if (keySet.size() == 0) {
      hostStatus.setAgentConnected(false);
    }
    if (keySet.size() < agentSize && eventCallBack != null) {
      eventCallBack.onUiEvent(UIEvent.UI_AGENT_DISCONNECT, keySet.size());
    }
  }
}
