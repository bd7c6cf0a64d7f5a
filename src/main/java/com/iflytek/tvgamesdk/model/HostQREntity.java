/*
 * Holds the binding parameters that travel inside a QR code as URL query parameters. formatToQR
 * appends appid, apppkg, hostName, clientId and uniqeId, plus a fixed from=1, to a base URL, and
 * parseFromQR reads the parameters back by name. gameType is never written, so parsing a URL built
 * by formatToQR gives a null gameType.
 */
package com.iflytek.tvgamesdk.model;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 二维码数据封装
 * QR数据的生成与解析，依赖这里的字段。
 */
public class HostQREntity implements Serializable{
    /**
     * 传递的二维码参数名称
     */
    @Expose
    @SerializedName("appid")
    public String appid = "";
    @Expose
    @SerializedName("apppkg")
    public String apppkg = "";
    @Expose
    @SerializedName("hostName")
    public String hostName = "";
    @Expose
    @SerializedName("clientId")
    public String clientId = "";
    @Expose
    @SerializedName("gameType")
    public String gameType = "doudizhu";
    @Expose
    @SerializedName("uniqeId")
    public String uniqeId = "";

    /**
     * 从字符串解析数据
     */
    public static HostQREntity parseFromQR(String qrTxt) {
        // Android's getQueryParameter returns null for an absent key, so missing parameters become
        // null fields rather than "", and it throws UnsupportedOperationException on a
        // non-hierarchical URI such as mailto:x.
        Uri uri = Uri.parse(qrTxt);
        String clientId = uri.getQueryParameter("clientId");
        String appid = uri.getQueryParameter("appid");
        String apppkg = uri.getQueryParameter("apppkg");
        String hostName = uri.getQueryParameter("hostName");
        // The local unireId is stored into the uniqeId field by the constructor.
        String unireId = uri.getQueryParameter("uniqeId");
        String gameType = uri.getQueryParameter("gameType");

        return new HostQREntity(appid, apppkg, hostName, clientId, unireId, gameType);
    }

    /**
     * 按微信一键绑定需求定制二维码字符串内容
     */
    public static String formatToQR(String baseUrl, HostQREntity qrEntry) {
        Uri baseUri = Uri.parse(baseUrl);
        Uri.Builder builder = baseUri.buildUpon();
        // String.valueOf turns a null clientId into the literal text "null".
        builder.appendQueryParameter("clientId", String.valueOf(qrEntry.clientId));
        builder.appendQueryParameter("appid", qrEntry.appid);
        builder.appendQueryParameter("apppkg", qrEntry.apppkg);
        builder.appendQueryParameter("hostName", qrEntry.hostName);
        builder.appendQueryParameter("uniqeId", qrEntry.uniqeId);
        // from=1 is added to every QR text, and gameType is left out.
        builder.appendQueryParameter("from", "1");
        return builder.toString();
    }

    /**
     * 如果需要定制这些字段，可以按需要增加其他成员
     */
    public HostQREntity() {

    }

    /**
     * The argument order is appid, apppkg, hostName, clientId, uniqeId, gameType; HostStatus
     * passes its hostPushId in the clientId slot.
     */
    public HostQREntity(String appid, String apppkg, String hostName, String clientId, String unireId, String gameType) {
        this.appid = appid;
        this.apppkg = apppkg;
        this.hostName = hostName;
        this.clientId = clientId;
        this.uniqeId = unireId;
        this.gameType = gameType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HostQREntity{");
        sb.append("appid='").append(appid).append('\'');
        sb.append(", apppkg='").append(apppkg).append('\'');
        sb.append(", hostName='").append(hostName).append('\'');
        sb.append(", clientId='").append(clientId).append('\'');
        sb.append(", gameType='").append(gameType).append('\'');
        sb.append(", uniqeId='").append(uniqeId).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
