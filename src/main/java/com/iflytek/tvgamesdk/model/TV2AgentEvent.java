/*
 * Wraps an event sent from the TV to the agent carrying the current HostStatus, using the same two
 * JSON forms as Agent2TVEvent. create stamps from="host", which parseFromAllJoyn requires, and the
 * push form is tagged type "tv2agent". Parse methods return null on a mismatch or on a caught
 * parse error.
 */
package com.iflytek.tvgamesdk.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK与设备端接口数据实体。
 * 通过该实体，设备与手机可以实现小程序关键事件的处理
 *
 * Description：TV事件封装
 */
public class TV2AgentEvent implements Serializable {

    @Expose
    @SerializedName("from")
    public String from = "";
    @Expose
    @SerializedName("identify")
    public String identify = "";
    /**
     * Only non-transient HostStatus fields go on the wire, so the receiver's copy has no cards,
     * connection flags or QR URLs. HostStatus has no no-arg constructor, so Gson builds it without
     * running field initializers, and transient fields such as uuid come out null rather than "".
     */
    @Expose
    @SerializedName("hostStatus")
    public HostStatus hostStatus = null;

    private static Gson gson = new Gson();

    /************************ 从AllJoyn接口中解析 ************************/
    public static TV2AgentEvent parseFromAllJoyn(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String from = object.getString("from");
            // Events from Agent2TVEvent carry from="agent" and are rejected here.
            if ("host".equals(from))
                return gson.fromJson(jsonStr, TV2AgentEvent.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public String formatToAllJoynMsg() {

        return gson.toJson(this);
    }

    /************************ 从Push接口中解析 ************************/
    public static TV2AgentEvent parseFromPushMsg(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String type = object.getString("type");
            // The type tag separates this packet from agent2tv packets on the push path.
            if (StringUtil.equals(type, "tv2agent")) {
                PushEventPkg pkg = gson.fromJson(jsonStr, PushEventPkg.class);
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
     * Produces {"type":"tv2agent","data":{...}}, the shape parseFromPushMsg reads.
     */
    public String formatToPushMsg() {
        //Push中包装一层，传输时用来区别是否是TVEvent数据
        PushEventPkg pushEventPkg = new PushEventPkg();
        pushEventPkg.type = "tv2agent";
        pushEventPkg.event = this;

        return gson.toJson(pushEventPkg);
    }

    /**
     * Stores the HostStatus reference, so changes made before formatting show up in the output.
     */
    public static TV2AgentEvent create(String identify, HostStatus hostStatus) {
        TV2AgentEvent tvEvent = new TV2AgentEvent();
        tvEvent.from = "host";
        tvEvent.identify = identify;
        tvEvent.hostStatus = hostStatus;
        return tvEvent;
    }

    private TV2AgentEvent() {
    }

    /**
     * Push envelope mapping event to the "data" key.
     */
    private static class PushEventPkg {
        @Expose
        @SerializedName("type")
        public String type = "";
        @Expose
        @SerializedName("data")
        public TV2AgentEvent event;
    }
}
