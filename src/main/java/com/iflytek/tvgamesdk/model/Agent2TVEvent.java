/*
 * Wraps events sent from the agent side to the TV, such as voice actions, record volume and remote
 * key presses, and converts them to and from JSON with a shared Gson. Two wire forms exist:
 * formatToAllJoynMsg writes the event as flat JSON, and formatToPushMsg wraps it as
 * {"type":"agent2tv","data":{...}}. Each parse method accepts only its own form and returns null
 * on a mismatch or on a caught parse error. Instances come from create, which stamps from="agent"
 * so that parseFromAllJoyn accepts the result.
 */
package com.iflytek.tvgamesdk.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK与设备端接口数据实体。
 * 通过该实体，设备与手机可以实现小程序关键事件的处理
 *
 * Description：Agent事件封装
 */
public class Agent2TVEvent implements Serializable {

    /**
     * 语音事件消息
     */
    public static final String ACTION_PASS = "ACTION_PASS";//过
    public static final String ACTION_CANCEL = "ACTION_CANCEL";//取消
    public static final String ACTION_CONFIRM = "ACTION_CONFIRM";//确定
    public static final String ACTION_RECORD_VOLUME = "ACTION_RECORD_VOLUME";//用户正在说话
    public static final String ACTION_RECORD_START = "ACTION_RECORD_START";//开始录音
    public static final String ACTION_RECORD_STOP = "ACTION_RECORD_STOP";//停止录音
    public static final String ACTION_RECORD_CANCEL = "ACTION_RECORD_CANCEL";//取消录音
    public static final String ACTION_ERROR = "ACTION_ERROR";

    /**
     * 遥控按键事件消息
     */
    public static final String ACTION_PAD_UP = "DPAD_UP";//上
    public static final String ACTION_PAD_DOWN = "DPAD_DOWN";//下
    public static final String ACTION_PAD_LEFT = "DPAD_LEFT";//左
    public static final String ACTION_PAD_RIGHT = "DPAD_RIGHT";//右
    public static final String ACTION_PAD_MIDDLE = "DPAD_CENTER";//Ok
    public static final String ACTION_PAD_VOLUP = "DPAD_VOLUP";//提高声音
    public static final String ACTION_PAD_VOLDOWN = "DPAD_VOLDOWN";//降低声音
    public static final String ACTION_PAD_MENU = "DPAD_MENU";//菜单
    public static final String ACTION_PAD_BACK = "DPAD_BACK";//返回

    /**
     * 协议连接事件消息
     */
    public static final String ACTION_PING = "ACTION_PING";//ping
    public static final String ACTION_ONLINE = "ACTION_ONLINE";//在线

    /**
     * Set to "agent" by create; parseFromAllJoyn rejects any message whose from value differs.
     */
    @Expose
    @SerializedName("from")
    public String from = "";
    @Expose
    @SerializedName("identify")
    public String identify = "";
    /**
     * The JSON key is "voiceEventEx" even though the field holds a plain VoiceEvent; create leaves
     * it null.
     */
    @Expose
    @SerializedName("voiceEventEx")
    public VoiceEvent voiceEvent = null;
    @Expose
    @SerializedName("agentAction")
    public String agentAction = "";
    /**
     * Stays 0 when the two-argument create overload is used.
     */
    @Expose
    @SerializedName("recordVolume")
    public int recordVolume;

    private static Gson gson = new Gson();

    /************************ 从AllJoyn接口中解析 ************************/
    public static Agent2TVEvent parseFromAllJoyn(String jsonStr) {
        try {
            // getString throws JSONException when the "from" key is missing; that is caught below
            // and null is returned.
            JSONObject object = new JSONObject(jsonStr);
            String from = object.getString("from");
            // An event built by TV2AgentEvent.create carries from="host", so it is rejected here
            // and null is returned.
            if ("agent".equals(from))
                return gson.fromJson(jsonStr, Agent2TVEvent.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String formatToAllJoynMsg() {

        // Gson skips null fields by default, so the default null voiceEvent is left out of the
        // output.
        return gson.toJson(this);
    }

    /************************ 从Push接口中解析 ************************/
    public static Agent2TVEvent parseFromPushMsg(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // A packet from TV2AgentEvent.formatToPushMsg has type "tv2agent" and yields null
            // here, so the two directions cannot be confused.
            String type = object.getString("type");
            if (StringUtil.equals(type, "agent2tv")) {
                PushEventPkg pkg = gson.fromJson(jsonStr, PushEventPkg.class);
                // Gson reads the "data" object into event; a packet with no "data" key returns
                // null from here.
                return pkg.event;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }   catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces exactly the shape parseFromPushMsg expects, with the event nested under the "data"
     * key.
     */
    public String formatToPushMsg() {
        //Push中包装一层，传输时用来区别是否是TVEvent数据
        PushEventPkg pushEventPkg = new PushEventPkg();
        pushEventPkg.type = "agent2tv";
        pushEventPkg.event = this;

        return gson.toJson(pushEventPkg);
    }

    /**
     * Same as the three-argument form with recordVolume 0.
     */
    public static Agent2TVEvent create(String identify, String agentAction) {
        return create(identify, agentAction, 0);
    }

    /**
     * The constructor is private, so this is the only way to build an event in code; Gson builds
     * parsed instances by reflection.
     */
    public static Agent2TVEvent create(String identify, String agentAction, int recordVolume) {
        Agent2TVEvent agent2TVEvent = new Agent2TVEvent();
        agent2TVEvent.from = "agent";
        agent2TVEvent.identify = identify;
        agent2TVEvent.agentAction = agentAction;
        agent2TVEvent.recordVolume = recordVolume;

        return agent2TVEvent;
    }

    /**
     * Gson calls this no-arg constructor by reflection when parsing, so the "" field defaults
     * apply to keys that are absent.
     */
    private Agent2TVEvent() {
    }

    /**
     * Push envelope whose type tag lets parseFromPushMsg tell this event from a tv2agent packet.
     */
    private static class PushEventPkg implements Serializable{
        @Expose
        @SerializedName("type")
        public String type = "";
        @Expose
        @SerializedName("data")
        public Agent2TVEvent event;
    }
}
