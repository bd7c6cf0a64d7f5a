/*
 * Connects a card game's host to a push server and turns server messages into UI, voice and pad
 * events. init stores the credentials in the shared PushService and connects, first resolving the
 * push host IP if none is stored. On each connect a login message goes out, and onRecvPushMsg
 * dispatches replies by type to the login, Weixin, agent-event, disconnect and recognition
 * handlers. Game lifecycle callbacks write the card lists into the shared HostStatus and upload
 * the whole status as a T2S_Send message. init must run before any other callback, because every
 * handler reads or writes hostStatus. The weixinConnected and agentConnected flags decide when
 * UI_AGENT_CONNECT and UI_QRCODE_GEN fire.
 */
package com.iflytek.tvgamesdk.compoent.agent;

import android.content.Context;

import com.google.gson.Gson;
import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.common.PushIPAnalyser;
import com.iflytek.tvgamesdk.common.PushServiceConfig;
import com.iflytek.tvgamesdk.compoent.VolumeSimulateHelper;
import com.iflytek.tvgamesdk.model.Agent2TVEvent;
import com.iflytek.tvgamesdk.model.DPadEvent;
import com.iflytek.tvgamesdk.model.HostStatus;
import com.iflytek.tvgamesdk.model.Push.TVLogin;
import com.iflytek.tvgamesdk.model.Push.TVLoginResult;
import com.iflytek.tvgamesdk.model.Push.TVPushConstant;
import com.iflytek.tvgamesdk.model.Push.Weixin2TV;
import com.iflytek.tvgamesdk.model.TV2AgentEvent;
import com.iflytek.tvgamesdk.model.UIEvent;
import com.iflytek.tvgamesdk.push.PushMessage;
import com.iflytek.tvgamesdk.push.PushService;
import com.iflytek.tvgamesdk.sdk.IProxySocketCallBack;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.voice.plugin.IAgentEventCallBack;
import com.iflytek.voice.plugin.IAgentProxy;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushAgent implements IAgentProxy {

  private static final String LOG_NAME = "PushAgent";

  /**
   * Set by init and changed in place by the turn callbacks and push handlers; uploadHostStatus
   * serializes it, so it must be set before any callback or message arrives.
   */
  private HostStatus hostStatus;

  /**
   * Receives every UI, voice and pad event; it is null until setEventCallBack runs, and several
   * branches below test for that.
   */
  private IAgentEventCallBack eventCallBack;

  private final Gson gson = new Gson();

  /**
   * With no cached IP the lookup is asynchronous, so connectPushHost runs later from the listener
   * and init returns before connecting; a failed lookup still connects, using the backup IP.
   */
  @Override public void init(Context context, HostStatus hostStatus) {
    this.hostStatus = hostStatus;
    PushService.getInstance().init(hostStatus.getAppid(), hostStatus.getAppSecret());
    if (PushServiceConfig.getPushIP().isEmpty()) {
      PushIPAnalyser.analyseHost(PushServiceConfig.PUSH_HOST_NAME,
          new PushIPAnalyser.PushIPAnalyserListener() {
            @Override public void onComplete(String ip) {
              PushServiceConfig.setPushIP(ip);
              connectPushHost();
            }

            @Override public void onError() {
              PushServiceConfig.setPushIP(PushServiceConfig.PUSH_HOST_IP_BACKUP);
              connectPushHost();
            }
          });
    }
    else {
      connectPushHost();
    }
  }

  @Override public void setEventCallBack(IAgentEventCallBack eventCallBack) {
    this.eventCallBack = eventCallBack;
  }

  /**
   * Only drops the push connection; hostStatus and the callback are left as they are.
   */
  @Override public void release() {
    PushService.getInstance().disconnect();
  }

  @Override public void onGameStart(String homeUuid) {

  }

  /**
   * Both card lists are cleared before the upload, so the server sees no cards during the rob
   * turn.
   */
  @Override public void onEnterRobTurn() {
    setHostCards(null, null);
    uploadHostStatus();
  }

  @Override public void onLeaveRobTurn(List<VoiceCard> myAllCards) {
    setHostCards(null, myAllCards);
    uploadHostStatus();
  }

  @Override public void onEnterUserTurn(List<VoiceCard> lastOutCards, List<VoiceCard> myAllCards,
      int playTime) {
    setHostCards(lastOutCards, myAllCards);
    uploadHostStatus();
  }

  @Override public void onLeaveUserTurn(List<VoiceCard> myAllCards) {
    setHostCards(null, myAllCards);
    uploadHostStatus();
  }

  @Override public void onGameFinish() {
    uploadHostStatus();
  }

  @Override public void updateGameState() {
    uploadHostStatus();
  }

  /**
   * Each connect registers a new callback whose three methods drive login, flag resets and message
   * dispatch.
   */
  private void connectPushHost() {
    PushService.getInstance()
        .connect(PushServiceConfig.getPushIP(), PushServiceConfig.getPushPort(),
            new PushService.IPushCallBack() {
              @Override public void onConnect() {
                onPushConnect();
              }

              @Override public void onDisconnect() {
                onPushDisconnect();
              }

              @Override public void onRecvMsg(PushMessage msg) {
                onRecvPushMsg(msg);
              }
            });
  }

  /**
   * A null argument is ignored rather than passed on to PushService.
   */
  public void setProxySocketCallBack(IProxySocketCallBack callBack) {
    if(callBack!=null){
      PushService.getInstance().setProxySocketCallBack(callBack);
    }
  }

  /**
   * Carries the device IMEI and the entire current hostStatus, so each upload includes the latest
   * cards, login result and connection flags.
   */
  private void uploadHostStatus() {
    TV2AgentEvent tv2AgentEvent = TV2AgentEvent.create(PhoneUtil.getIMEI(), hostStatus);
    PushService.getInstance().sendMsg(
        new PushMessage(TVPushConstant.T2S_Send, tv2AgentEvent.formatToPushMsg()));

  }

  /**
   * Both fields are overwritten every time; passing null clears that list.
   */
  private void setHostCards(List<VoiceCard> lastOutCards, List<VoiceCard> myAllCards) {
    hostStatus.setLastOutCards(lastOutCards);
    hostStatus.setAllMyCards(myAllCards);
  }

  /**
   * Runs on every connect, including reconnects; the server answers with S2T_Login, handled in
   * onRecvPushMsg.
   */
  private void onPushConnect() {
    TVLogin tvLogin = new TVLogin(hostStatus.getUuid(), PushServiceConfig.getAppKey(),
        hostStatus.getApppkg());
    PushService.getInstance().sendMsg(
        new PushMessage(TVPushConstant.T2S_Login, gson.toJson(tvLogin)));
  }

  /**
   * Resetting both flags means later online or bind messages raise UI_AGENT_CONNECT again.
   */
  private void onPushDisconnect() {
    hostStatus.setWeixinConnected(false);
    hostStatus.setAgentConnected(false);
  }

  /**
   * Types with no case here are logged and otherwise ignored.
   */
  private void onRecvPushMsg(PushMessage message) {
    Logger.log().d(message.toString());
    switch (message.getType()) {
      case TVPushConstant.S2T_Login:
        TVLoginResult loginResult = gson.fromJson(message.getMessage(), TVLoginResult.class);
        if (loginResult != null) {
          // The login result is stored before the upload so the uploaded status contains it; the
          // QR code UI is requested only after that.
          hostStatus.setPushServcieLoginResult(loginResult);
          uploadHostStatus();
          if (eventCallBack != null) {
            eventCallBack.onUiEvent(UIEvent.UI_QRCODE_GEN);
          }
        }
        break;
      case TVPushConstant.S2T_WeixinMsg:
        Weixin2TV weixin2TV = gson.fromJson(message.getMessage(), Weixin2TV.class);
        if (weixin2TV != null) {
          // This raises the connect event while the flag is still false without setting it; bindOk
          // or a control ACTION_ONLINE in onWeinxinMsg sets it.
          if (!hostStatus.isWeixinConnected()) {
            eventCallBack.onUiEvent(UIEvent.UI_AGENT_CONNECT);
          }
          onWeinxinMsg(weixin2TV);
        }
        break;
      case TVPushConstant.A2T_Recv:
        Agent2TVEvent agent2TVEvent = Agent2TVEvent.parseFromPushMsg(message.getMessage());
        if (agent2TVEvent != null) {
          onRecvAgentEvent(agent2TVEvent);
        }
        break;
      case TVPushConstant.S2T_DISCONNECT:
        try {
          // A body without "count" throws JSONException, which is caught and printed; a count of 0
          // clears agentConnected, and every count is forwarded to the UI.
          int count = new JSONObject(message.getMessage()).getInt("count");
          if (count == 0) {
            hostStatus.setAgentConnected(false);
          }
          if (eventCallBack != null) {
            eventCallBack.onUiEvent(UIEvent.UI_AGENT_DISCONNECT, count);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      case TVPushConstant.S2T_Recognize:
        VoiceEvent voiceEvent = gson.fromJson(message.getMessage(), VoiceEvent.class);
        if (voiceEvent != null) {
          // The raw message JSON is kept as the recognize text alongside the parsed fields.
          voiceEvent.setRecognizeText(message.getMessage());
        }
        Logger.log2File(LOG_NAME).d("语音返回结果解析结果：" + voiceEvent);
        if (voiceEvent != null && eventCallBack != null) {
          eventCallBack.onVoiceEvent(voiceEvent);
          eventCallBack.onUiEvent(UIEvent.UI_RECOGNIZE_DONE);
          // A recognition result marked as a Weixin message also marks Weixin connected, so
          // UI_AGENT_CONNECT fires only on the first such result.
          if (voiceEvent.isWeixinMsg() && !hostStatus.isWeixinConnected()) {
            hostStatus.setWeixinConnected(true);
            eventCallBack.onUiEvent(UIEvent.UI_AGENT_CONNECT);
          }
        }
        break;
    }
  }

  private void onRecvAgentEvent(Agent2TVEvent event) {
    switch (event.agentAction) {
      case "ACTION_PASS":
        eventCallBack.onVoiceEvent(VoiceEvent.Builder.newPassEvent());
        break;
      case "ACTION_CONFIRM":
        eventCallBack.onVoiceEvent(VoiceEvent.Builder.newSubmitEvent());
        break;
      case "ACTION_CANCEL":
        eventCallBack.onVoiceEvent(VoiceEvent.Builder.newCancelEvent());
        break;
      case "ACTION_ERROR":
        eventCallBack.onVoiceEvent(event.voiceEvent);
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
        // The action string doubles as the DPadEvent name; only the nine names listed above reach
        // this line.
        DPadEvent padEvent = DPadEvent.valueOf(event.agentAction);
        if (eventCallBack != null && padEvent != null) {
          eventCallBack.onPadEvent(padEvent);
        }
        break;
      case "ACTION_ONLINE":
        // The upload happens before the flag is set, so the uploaded status still shows the
        // previous agentConnected value.
        uploadHostStatus();
        hostStatus.setAgentConnected(true);
        eventCallBack.onUiEvent(UIEvent.UI_AGENT_CONNECT);
        break;
      case "ACTION_RECORD_START":
        // Stops the helper that the Weixin record-start path starts; on this path, volume arrives
        // as recordVolume through ACTION_RECORD_VOLUME.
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

    }
  }

  /**
   * Dispatches on the message type string; unknown types do nothing.
   */
  private void onWeinxinMsg(Weixin2TV weixinMsg) {
    switch (weixinMsg.type) {
      case "control":
        if (weixinMsg.data != null && eventCallBack != null) {
          onWeixinControl(weixinMsg.data);
        }
        break;
      case "bindOk":
        if (!hostStatus.isWeixinConnected()) {
          hostStatus.setWeixinConnected(true);
          if (eventCallBack != null) {
            eventCallBack.onUiEvent(UIEvent.UI_AGENT_CONNECT);
          }
        }
        break;
      case "msg":
        if (weixinMsg.data != null && eventCallBack != null) {
          eventCallBack.onUiEvent(UIEvent.UI_RECOGNIZE_DONE);
          eventCallBack.onUiEvent(UIEvent.UI_WARNING, weixinMsg.data.msgContent);
        }
        break;
      case "error":
        if (weixinMsg.data != null && eventCallBack != null) {
          eventCallBack.onUiEvent(UIEvent.UI_RECOGNIZE_DONE);
          eventCallBack.onUiEvent(UIEvent.UI_WARNING, weixinMsg.data.errorDesc,
              "错误码：" + weixinMsg.data.errorCode);
          // For this error code the Weixin flag is cleared; if no agent is connected either, the
          // UI gets connect and QR code events so pairing can start again.
          if (StringUtil.equals(weixinMsg.data.errorCode, "30007")) {
            hostStatus.setWeixinConnected(false);
            if (!hostStatus.isAgentConnected()) {
              eventCallBack.onUiEvent(UIEvent.UI_AGENT_CONNECT);
              eventCallBack.onUiEvent(UIEvent.UI_QRCODE_GEN);
            }
          }
        }
        break;
    }
  }

  /**
   * Weixin control commands; ACTION_RECORD_START starts the volume helper and ACTION_RECORD_STOP
   * stops it, so the two are expected in pairs.
   */
  private void onWeixinControl(Weixin2TV.WeixinMsg weixinCmd) {
    switch (weixinCmd.controlType) {
      case "ACTION_ONLINE":
        // As in the agent path, the upload runs before weixinConnected changes, so the server
        // receives the old flag.
        uploadHostStatus();
        if (!hostStatus.isWeixinConnected()) {
          hostStatus.setWeixinConnected(true);
          eventCallBack.onUiEvent(UIEvent.UI_AGENT_CONNECT);
        }
        break;
      case "ACTION_CONFIRM":
        eventCallBack.onVoiceEvent(VoiceEvent.Builder.newSubmitEvent());
        break;
      case "ACTION_PASS":
        eventCallBack.onVoiceEvent(VoiceEvent.Builder.newPassEvent());
        break;
      case "ACTION_RECORD_START":
        eventCallBack.onUiEvent(UIEvent.UI_RECORD_START);
        VolumeSimulateHelper.start();
        break;
      case "ACTION_RECORD_STOP":
        VolumeSimulateHelper.stop();
        eventCallBack.onUiEvent(UIEvent.UI_RECORD_END);
        break;
    }
  }
}
