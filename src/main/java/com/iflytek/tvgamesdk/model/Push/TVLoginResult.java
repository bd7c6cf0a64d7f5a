/*
 * Receives a login reply parsed by Gson: a nested login block with a client id, time and return
 * code, plus a hardware number, two URL strings and two display-type ints.
 */
package com.iflytek.tvgamesdk.model.Push;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TVLoginResult {
    @SerializedName("login")
    @Expose
    public LoginInfo loginInfo;

    /**
     * Gson leaves an int at 0 when its key is missing from the JSON, so 0 cannot be told apart
     * from an absent value.
     */
    @SerializedName("hardware")
    @Expose
    public int hardware;

    @SerializedName("wechatQrcodeUrl")
    @Expose
    public String wechatQrcodeUrl;

    @SerializedName("downloadQrcodeUrl")
    @Expose
    public String downloadQrcodeUrl;

    @SerializedName("insideQrcodeDisplayType")
    @Expose
    public int insideQrcodeDisplayType;

    @SerializedName("outsideQrcodeDisplayType")
    @Expose
    public int outsideQrcodeDisplayType;

    @Override
    public String toString() {
        // Int fields are printed inside quotes like the strings, e.g. hardware='0'.
        return "TVLoginResult{" +
                "loginInfo=" + loginInfo +
                ", hardware='" + hardware + '\'' +
                ", wechatQrcodeUrl='" + wechatQrcodeUrl + '\'' +
                ", downloadQrcodeUrl='" + downloadQrcodeUrl + '\'' +
                ", insideQrcodeDisplayType='" + insideQrcodeDisplayType + '\'' +
                ", outsideQrcodeDisplayType='" + outsideQrcodeDisplayType + '\'' +
                '}';
    }

    /**
     * Holds the JSON object under the login key; the outer field stays null when that key is
     * absent, so callers must check it before reading these values.
     */
    public static class LoginInfo implements Serializable {
        @SerializedName("clientId")
        @Expose
        public String clientId;
        @SerializedName("time")
        @Expose
        public long time;
        @SerializedName("retCode")
        @Expose
        public int retCode;

        @Override
        public String toString() {
            return "LoginInfo{" +
                    "clientId=" + clientId +
                    ", time=" + time +
                    ", retCode=" + retCode +
                    '}';
        }
    }
}
