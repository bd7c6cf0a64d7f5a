/*
 * Models a typed message parsed by Gson: a type string, comparable with the TYPE_ constants, and a
 * nested payload of error, control and content strings. Every string field starts as an empty
 * string, and Gson runs these initializers through the no-arg constructor, so a key missing from
 * the JSON leaves "" rather than null.
 */
package com.iflytek.tvgamesdk.model.Push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Weixin2TV implements Serializable{
    public static final String TYPE_BINDOK = "bindOk";
    public static final String TYPE_CONTROL = "control";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_MSG = "msg";

    /**
     * Action string constants; this class only declares them and compares no field against them.
     */
    public static final String ACTION_ONLINE = "ACTION_ONLINE";
    public static final String ACTION_CONFIRM = "ACTION_CONFIRM";
    public static final String ACTION_PASS = "ACTION_PASS";
    public static final String ACTION_RECORD_START = "ACTION_RECORD_START";
    public static final String ACTION_RECORD_STOP = "ACTION_RECORD_STOP";


    @SerializedName("type")
    @Expose
    public String type = "";
    /**
     * Has no initializer, unlike the strings, so it stays null when the JSON has no data key and
     * must be checked before use.
     */
    @SerializedName("data")
    @Expose
    public WeixinMsg data;

    @Override
    public String toString() {
        return "Weixin2TV{" +
                "type='" + type + '\'' +
                ", data=" + data +
                '}';
    }

    public static class WeixinMsg implements Serializable
     {
        @SerializedName("errorCode")
        @Expose
        public String errorCode = "";
        @SerializedName("errorDesc")
        @Expose
        public String errorDesc = "";
        @SerializedName("controlType")
        @Expose
        public String controlType = "";
        @SerializedName("msgContent")
        @Expose
        public String msgContent = "";
        /**
         * Prints errorCode, errorDesc and controlType, each quoted.
         */
        @Override
        public String toString() {
            return "WeixinMsg{" +
                    "errorCode='" + errorCode + '\'' +
                    ", errorDesc='" + errorDesc + '\'' +
                    ", controlType='" + controlType + '\'' +
                    '}';
        }
    }

}
