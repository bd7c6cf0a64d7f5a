/*
 * Holds the TV host's identity and game state. The constructor reads appid and secret from
 * manifest meta-data, setPushServcieLoginResult supplies the push id and QR base URLs, and
 * onStatusChange moves status, round count, round time and session id. These values feed
 * VoiceExParam builders and the binding QR texts. Transient fields are runtime-only: Gson skips
 * them when TV2AgentEvent serializes this object, and so does Java serialization.
 */
package com.iflytek.tvgamesdk.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.tvgamesdk.common.CommonConfig;
import com.iflytek.tvgamesdk.model.Push.TVLoginResult;
import com.iflytek.utils.common.ResourceUtil;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceExParam;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * 小程序原始数据封装
 * 重要的数据项如hostStatus、hostPushId等均在此模块
 */
public class HostStatus implements Serializable {

    //游戏状态值
    public static final int Status_WAIT = 0;
    /**
     * Status values 0 to 3; onStatusChange ignores any other value apart from storing it.
     */
    public static final int Status_ROB = 1;
    public static final int Status_PLAY = 2;
    public static final int Status_OVER = 3;

    /**
     * Serialized under the key "status", not "hostStatus".
     */
    @Expose
    @SerializedName("status")
    private int hostStatus = Status_WAIT;
    @Expose
    @SerializedName("appid")
    private String appid = "";
    @Expose
    @SerializedName("appsecret")
    private String appsecret = "";
    @Expose
    @SerializedName("apppkg")
    private String apppkg = "";
    @Expose
    @SerializedName("hostName")
    private String hostName = "";
    @Expose
    @SerializedName("hostPushId")
    private String hostPushId = "";
    @Expose
    @SerializedName("mscExtraInfo")
    private String mscExtraInfo = "";
    /**
     * Reset to 0 on ROB, raised by one on each PLAY, and set to -1 on OVER.
     */
    @Expose
    @SerializedName("gameRound")
    private int gameRound = 0;
    /**
     * Length in seconds of the last round; it is filled in on WAIT only when a voice event came
     * during the round.
     */
    @Expose
    @SerializedName("lastGameRoundTime")
    private int lastGameRoundTime = 0;
    /**
     * A new random UUID is set on each ROB and stays null until the first ROB.
     */
    @Expose
    @SerializedName("gameSessionId")
    private String gameSessionId;
    /**
     * Null until setGameType is called.
     */
    @Expose
    @SerializedName("gameType")
    private String gameType;

    private transient List<VoiceCard> allMyCards;
    private transient List<VoiceCard> lastOutCards;//最后的出牌
    private transient boolean bAgentConnected;
    private transient boolean bWeixinConnected;
    /**
     * Epoch seconds taken when PLAY starts; WAIT subtracts it from the current time.
     */
    private transient long startTimeLabel;
    /**
     * Raised by hasVoiceEvent and cleared on PLAY and WAIT.
     */
    private transient boolean bHasVoiceEvent;
    /**
     * Cache for getUuid; the constructor fills it only when a device id is available.
     */
    private transient String uuid = "";
    private transient String weinQrUrl = "";
    private transient String appDownloadQRUrl  = "";
    /**
     * Both display types default to 1 until a login result replaces them.
     */
    private transient int insideQrcodeType = 1;
    private transient int outsizeQrcodeType = 1;
    private transient int hardware = 0;//服务器返回的设备类型，默认为0

    public HostStatus(Context context, String appHostName) {

        // Any single quote is stripped when the value starts with one, so 'abc' becomes abc.
        appid = ResourceUtil.getMetaValue("GAMEVOICE_APPID");
        if (appid.startsWith("'"))
            appid = appid.replace("'", "");

        appsecret = ResourceUtil.getMetaValue("GAMEVOICE_SECRET");
        apppkg = context.getPackageName();
        this.hostName = appHostName;
        // When a device id is present, uuid is the device id followed by appid; otherwise it stays
        // "" and getUuid falls back to a stored or random id.
        if (StringUtil.isNotBlank(PhoneUtil.getDeviceUniqueId())) {
            this.uuid = PhoneUtil.getDeviceUniqueId() + appid;
        }
    }

    public List<VoiceCard> getAllMyCards() {
        return allMyCards;
    }

    public void setAllMyCards(List<VoiceCard> allMyCards) {
        this.allMyCards = allMyCards;
    }

    public List<VoiceCard> getLastOutCards() {
        return lastOutCards;
    }

    public void setLastOutCards(List<VoiceCard> lastOutCards) {
        this.lastOutCards = lastOutCards;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HostStatus{");
        sb.append("hostStatus=").append(hostStatus);
        sb.append(", hostName='").append(hostName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public boolean isMyTurn() {
        return isMyTurn(this.getHostStatus());
    }

    public boolean isGameOver() {
        return isGameOver(this.getHostStatus());
    }

    /****************************** 静态方法 ******************************/

    /**
     * 是否我轮状态值
     */
    public static boolean isMyTurn(int hostStatus) {
        // ROB and PLAY both count as the player's turn, while WAIT and OVER do not.
        return hostStatus == Status_PLAY
                || hostStatus == Status_ROB;
    }

    /**
     * Checks in order: the cached field, then the persisted "push_uuid" config value, then a new
     * 32-hex-character UUID with dashes removed and appid appended, which is saved so later runs
     * reuse it.
     */
    public String getUuid() {

        if (StringUtil.isNotBlank(uuid)) {
            return uuid;
        }

        uuid = CommonConfig.getCommon().getConfigValue("push_uuid");
        if (StringUtil.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "") + appid;
            CommonConfig.getCommon().saveConfigValue("push_uuid", uuid);
        }
        return uuid;
    }

    /**
     * 是否游戏结束状态值
     */
    public static boolean isGameOver(int hostStatus) {
        return hostStatus == Status_OVER;
    }

    /**
     * cardInfo must be non-null because getHexTxt is called on it before the switch; status and
     * mscExtraInfo are updated for every value.
     */
    public void onStatusChange(int status, VoiceExParam.CardInfo cardInfo) {

        hostStatus = status;
        mscExtraInfo = cardInfo.getHexTxt();
        switch (status) {
            case Status_WAIT:
                // The round length is recorded only if a voice event came after PLAY; for example,
                // PLAY at 1000 s and WAIT at 1012 s give 12.
                if (bHasVoiceEvent) {
                    long now = System.currentTimeMillis() / 1000;
                    lastGameRoundTime = (int) (now - startTimeLabel);
                }
                bHasVoiceEvent = false;
                break;
            // ROB opens a new game session, with a fresh session id and counters reset.
            case Status_ROB:
                gameRound = 0;
                lastGameRoundTime = 0;
                gameSessionId = UUID.randomUUID().toString();
                break;
            case Status_PLAY:
                // Clearing the voice flag here means WAIT measures only rounds that had voice
                // input.
                gameRound += 1;
                bHasVoiceEvent = false;
                lastGameRoundTime = 0;
                startTimeLabel = System.currentTimeMillis() / 1000;//秒
                break;
            case Status_OVER:
                // -1 marks the game as finished in the serialized state.
                gameRound = -1;
                lastGameRoundTime = 0;
                break;
            default:
                break;
        }

    }

    public void hasVoiceEvent() {
        bHasVoiceEvent = true;
    }

    /**
     * 设置推送服务登录结果
     * @param loginResult
     */
    public void setPushServcieLoginResult(TVLoginResult loginResult) {
        // A null result is ignored, but loginResult.loginInfo is dereferenced without a check.
        if (loginResult != null) {
            weinQrUrl = StringUtil.defaultString(loginResult.wechatQrcodeUrl);
            appDownloadQRUrl = StringUtil.defaultString(loginResult.downloadQrcodeUrl);
            hardware = loginResult.hardware;

            this.hostPushId = loginResult.loginInfo.clientId;
            insideQrcodeType = loginResult.insideQrcodeDisplayType;
            outsizeQrcodeType = loginResult.outsideQrcodeDisplayType;
        }
    }

    public String getAppid() {
        return appid;
    }

    public String getAppSecret() {
        return appsecret;
    }

    public String getApppkg() {
        return apppkg;
    }

    public String getHostName() {
        return hostName;
    }

    public int getHostStatus() {
        return hostStatus;
    }

    public VoiceExParam getVoiceExParam() {
        // Uses the real push id and the numeric status code from getStatusStr.
        return new VoiceExParam(appid, apppkg, hostPushId, mscExtraInfo, getStatusStr(), gameSessionId, gameType, gameRound, lastGameRoundTime);
    }

    /**
     * 获取识别接口参数管理实体，推送ID位置固定传"0"
     */
    public VoiceExParam getVoiceExParamForMic() {
        return new VoiceExParam(appid, apppkg, "0", mscExtraInfo, getStatusStr(), gameSessionId, gameType, gameRound, lastGameRoundTime);
    }

    @NonNull
    private String getStatusStr() {
        String statusStr;
        // Maps OVER and ROB to "0", WAIT to "1", PLAY to "2", and any other value to "0".
        if (hostStatus == Status_OVER
                || hostStatus == Status_ROB)
            statusStr = "0";
        else if (hostStatus == Status_WAIT)
            statusStr = "1";
        else if (hostStatus == Status_PLAY)
            statusStr = "2";
        else
            statusStr = "0";

        return statusStr;
    }

    /**
     * 当前Agent的连接状态
     */
    public boolean isAgentConnected() {
        return bAgentConnected;
    }

    public void setAgentConnected(boolean bAgentConnected) {
        this.bAgentConnected = bAgentConnected;
    }

    /**
     * 当前微信控制端的连接状态
     */
    public boolean isWeixinConnected() {
        return bWeixinConnected;
    }

    public void setWeixinConnected(boolean bWeixinConnected) {
        this.bWeixinConnected = bWeixinConnected;
    }

    /**
     * 获取微信绑定二维码文本
     */
    public String getWeixinBindQRText() {
        // The base URL is the WeChat QR URL from the login result and is "" before login; getUuid
        // may create and persist an id as a side effect.
        HostQREntity qrEntity = new HostQREntity(appid, apppkg, hostName, hostPushId, getUuid(), gameType);
        return HostQREntity.formatToQR(weinQrUrl, qrEntity);
    }

    /**
     * 获取下载绑定二维码文本
     */
    public String getDownloadBindQRText() {
        // Same as the WeChat text, but built on the download QR URL.
        HostQREntity qrEntity = new HostQREntity(appid, apppkg, hostName, hostPushId, getUuid(), gameType);
        return HostQREntity.formatToQR(appDownloadQRUrl, qrEntity);
    }

    public int getInsideQrcodeType() {
        return insideQrcodeType;
    }

    public int getOutsizeQrcodeType() {
        return outsizeQrcodeType;
    }

    public String getHostPushId() {
        return hostPushId;
    }

    public void release() {
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    /**
     * 0 until a login result sets the value.
     */
    public int getHardware() {
        return hardware;
    }

}
