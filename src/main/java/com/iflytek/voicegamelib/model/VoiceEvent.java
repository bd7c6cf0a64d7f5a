/*
 * Models one parsed voice command as read from JSON through Gson field names: the recognized text,
 * the service and event keys, two tip strings, a result holding cards and a numeric cost, a source
 * tag, a session id and an accuracy flag. getEventType turns the raw event key into an EventType
 * through a fixed string table, then falls back to CARD for unmatched keys when the service is
 * "poker". The nested Builder creates local events such as reset, pass, play, pick or tip without
 * any JSON. ResultEntity holds the card list and cost that getCards and getExtraValue read.
 * recognizeText is transient, so the interim result lives only in memory.
 */
package com.iflytek.voicegamelib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 语音指令
 *
 */
public class VoiceEvent implements Serializable {

    // 语音识别文本
    @Expose
    @SerializedName("text")
    private String voiceText = "";

    // 被调用service
    @Expose
    @SerializedName("service")
    private String service = "";

    // 事件类型
    @Expose
    @SerializedName("type")
    private String event = "";

    // 提示主标题
    @Expose
    @SerializedName("tips")
    private String tipTitle = "";

    // 语音助手提示语
    @Expose
    @SerializedName("tips2")
    private String tipMessage = "";

    // 结果集
    @Expose
    @SerializedName("data")
    private ResultEntity result;

    // 数据来源
    @Expose
    @SerializedName("source")
    private String source = "controller";

    // 会话id
    @Expose
    @SerializedName("uid")
    private String uid = "";

    /**
     * Accuracy flag carried with the command; among the builders only newChoseEvent sets it, and
     * the others leave it false.
     */
    @Expose
    @SerializedName("accurate")
    private boolean accurate;

    // 语音识别中间结果
    private transient String recognizeText = "";

    /**
     * 获取卡牌列表
     *
     * @return 出牌列表
     */
    public List<VoiceCard> getCards() {
        // Never returns null: with no result or no card list it gives Collections.emptyList(),
        // which is immutable, so callers must not add to it; otherwise it returns the live list
        // inside result, and changes to that list show up in this event.
        return (result != null && result.cards != null ? result.cards : Collections.<VoiceCard>emptyList());
    }

    /**
     * 获取抢庄分数
     *
     * @return 抢庄分数
     */
    @Deprecated
    public int getRobScore() {
        // Reads the same cost field as getExtraValue; yields 0 with no result, but a data object
        // whose JSON lacks "cost" keeps the ResultEntity default of 1.
        return result != null ? result.cost : 0;
    }

    /**
     * 获取指令扩展值
     *
     * @return 扩展值
     */
    public int getExtraValue() {
        // Example: a data object {"cost": 3} gives 3, and an event without a data object gives 0.
        return result != null ? result.cost : 0;
    }

    /**
     * 获取语音识别结果
     *
     * @return 语音转文字
     */
    public String getVoiceText() {
        return voiceText;
    }

    /**
     * 获取提示语
     *
     * @return [0] 为提示主标题， [1] 为语音助手提示语
     */
    public String[] getVoiceTips() {
        // A fresh two-element array on each call, so writing into it does not change the event;
        // index 0 is the title and index 1 the message.
        return new String[] { tipTitle, tipMessage };
    }

    /**
     * 是否来自微信公众号的消息
     *
     * @return true，是；false 否
     */
    public boolean isWeixinMsg() {
        // True only on an exact match of source with this fixed tag; the default source
        // "controller" gives false.
        return StringUtil.equals(source, "wechat");
    }

    /**
     * 获取语义事件
     *
     * @return 语义事件
     */
    public String getEvent() {
        return event;
    }

    /**
     * 获取语义事件类型，见VoiceEvent.EventType常量定义
     *
     * @return 语义事件类型
     */
    public EventType getEventType() {
        // The raw key is mapped first, and only an unmatched key can then be changed by the
        // service check below.
        EventType eventType = this.parseToCmdType(event);

        // 识别后通过service判断事件类型，当前只有poker这样处理
        if (eventType == EventType.UNKNOWN && "poker".equals(service)) {
            // Example: an event "foo" with service "poker" is not in the table, so UNKNOWN becomes
            // CARD; the same event with any other service stays UNKNOWN, and a mapped key such as
            // "pass" is never overridden.
            eventType = EventType.CARD;
        }
        return eventType;
    }

    /**
     * 获取分析会话id
     *
     * @return id
     */
    public String getUid() {
        return uid;
    }

    /**
     * 语音识别中间结果
     *
     * @param text 中间结果文本
     */
    public void setRecognizeText(String text) {
        // Transient, so a text set here is dropped when the event goes through Gson or Java
        // serialization.
        this.recognizeText = text;
    }

    /**
     * 语音识别中间结果
     */
    public String getRecognizeText() {
        return recognizeText;
    }

    /**
     * 设置提示内容
     * 
     * @param title
     *            标题
     * @param content
     *            内容
     */
    public void setTip(String title, String content) {
        // Sets both tip strings in one call; getVoiceTips returns them as title, then message.
        this.tipTitle = StringUtil.defaultString(title);
        this.tipMessage = StringUtil.defaultString(content);
    }

    /**
     * 解析指令类型
     *
     * @return 指令类型
     */
    private EventType parseToCmdType(String event) {
        // The match is exact and case-sensitive, so "Pass" or " pass" fall to default and give
        // UNKNOWN. No key here maps to ERROR.
        switch (event) {
            case "landlord":
                return EventType.Rob;
            case "nolandlord":
                return EventType.NoRob;
            case "multiple":
                return EventType.DOUBLE;
            case "nomultiple":
                return EventType.NODOUBLE;
            case "change_better_card":
                return EventType.CHANGEBETTERCARD;
            case "EX_CHUPAI":
                return EventType.FIRE;
            case "EX_TIAOPAI":
                return EventType.CHOSE;
            case "pass":
                return EventType.PASS;
            case "submit":
                return EventType.SUBMIT;
            case "cancel":
                return EventType.CANCEL;
            case "obvious":
                return EventType.OBV;
            case "reset":
                return EventType.RESET;
            case "prompt":
                return EventType.HINT;
            // These thirteen card-shape keys all name a concrete set of cards, so they share CARD.
            case "single":
            case "double":
            case "triple":
            case "triple_with_single":
            case "triple_with_double":
            case "quadruple_with_two":
            case "bomb":
            case "joker_bomb":
            case "single_straight":
            case "double_straight":
            case "triple_straight":
            case "triple_straight_with_single":
            case "triple_straight_with_double":
                return EventType.CARD;
            case "ready":
                return EventType.READY;
            case "table":
                return EventType.TABLE;
            case "call":
                return EventType.CALL;
            case "fold":
                return EventType.FOLD;
            case "check":
                return EventType.CHECK;
            case "raise":
                return EventType.RAISE;
            case "all_in":
                return EventType.ALLIN;
            case "mall":
                return EventType.MALL;
            case "discard":
                return EventType.MJ_Fire;
            case "chow":
                return EventType.MJ_Chow;
            case "pong":
                return EventType.MJ_Pong;
            case "kong":
                return EventType.MJ_Kong;
            case "win":
                return EventType.MJ_Win;
            case "ting":
                return EventType.MJ_Ready;
            // The empty key is the default event value, so an event built by newTipEvent, which
            // never sets event, reports TIP; the two failure keys are also reported as tips.
            case "":
            case "error":
            case "transfer_failed":
                return EventType.TIP;
            default:
                return EventType.UNKNOWN;
        }
    }

    public boolean getAccurate() {
        return accurate;
    }

    public void setAccurate(boolean accurate) {
        this.accurate = accurate;
    }

    @Override
    public String toString() {
        // Includes the transient recognizeText, and prints result through ResultEntity.toString,
        // or "null" when no data object was parsed.
        return "VoiceEvent{" +
               "voiceText='" + voiceText + '\'' +
               ", service='" + service + '\'' +
               ", event='" + event + '\'' +
               ", tipTitle='" + tipTitle + '\'' +
               ", tipMessage='" + tipMessage + '\'' +
               ", result=" + result +
               ", source='" + source + '\'' +
               ", uid='" + uid + '\'' +
               ", accurate='" + accurate + '\'' +
               ", recognizeText='" + recognizeText + '\'' +
               '}';
    }

    /**
     * 语音指令事件类型
     *
     */
    public enum EventType {
        UNKNOWN,// 未知
        CHOSE,// 挑牌
        FIRE,// 出牌
        CARD,// 选牌
        TIP,// 提示
        PASS,// 不要牌
        OBV,// 明牌
        Rob,// 抢地主
        NoRob,// 不抢地主
        SUBMIT,// 确定
        CANCEL,// 取消
        RESET,//重置
        /**
         * parseToCmdType never maps a key to ERROR.
         */
        ERROR,//错误
        HINT,//提示
        READY,//准备
        TABLE,//翻牌
        DOUBLE,//加倍
        NODOUBLE,//不加倍
        CHANGEBETTERCARD,//换牌
        CALL,//跟注
        FOLD,//弃牌
        CHECK,//看牌
        RAISE,//加注
        ALLIN,//全下
        MALL,//商城
        MJ_Fire,//麻将出牌
        MJ_Chow,//麻将吃牌
        MJ_Pong,//麻将碰牌
        MJ_Kong,//麻将杠牌
        MJ_Win,//麻将胡牌
        MJ_Ready,//麻将听牌
    }

    /**
     * VoiceEvent构造助手
     *
     */
    public static class Builder {

        /**
         * 构造重置事件
         *
         * @return 重置事件
         */
        public static VoiceEvent newResetEvent() {
            // Each builder call returns a new instance with only the named fields set; everything
            // else keeps its default, e.g. source "controller" and result null, so getCards on a
            // reset event is empty.
            VoiceEvent reset = new VoiceEvent();
            reset.event = "reset";
            return reset;
        }

        /**
         * 构造不出事件
         *
         * @return 不出事件
         */
        public static VoiceEvent newPassEvent() {
            VoiceEvent pass = new VoiceEvent();
            pass.event = "pass";
            return pass;
        }

        /**
         * 构造确定事件
         *
         * @return 确定事件
         */
        public static VoiceEvent newSubmitEvent() {
            VoiceEvent submit = new VoiceEvent();
            submit.event = "submit";
            return submit;
        }

        /**
         * 构造取消事件
         *
         * @return 取消事件
         */
        public static VoiceEvent newCancelEvent() {
            VoiceEvent cancel = new VoiceEvent();
            cancel.event = "cancel";
            return cancel;
        }

        /**
         * 构造出牌事件
         *
         * @return 出牌事件
         */
        public static VoiceEvent newFireEvent(String text, List<VoiceCard> cards) {
            VoiceEvent fire = new VoiceEvent();
            // This key is the parseToCmdType entry that yields FIRE.
            fire.event = "EX_CHUPAI";
            fire.voiceText = StringUtil.decodeString(text);
            fire.result = new ResultEntity();
            // The cards are added to the new entity's own ArrayList, so later changes to the
            // caller's list do not reach the event; a null list makes addAll throw
            // NullPointerException.
            fire.result.cards.addAll(cards);
            return fire;
        }

        /**
         * 构造挑牌事件
         *
         * @return 挑牌事件
         */
        public static VoiceEvent newChoseEvent(String text, List<VoiceCard> cards, boolean isAccurate) {
            VoiceEvent chose = new VoiceEvent();
            // This key is the parseToCmdType entry that yields CHOSE.
            chose.event = "EX_TIAOPAI";
            chose.voiceText = StringUtil.decodeString(text);
            chose.result = new ResultEntity();
            chose.result.cards.addAll(cards);
            chose.setAccurate(isAccurate);
            return chose;
        }

        /**
         * 构造提示事件
         *
         * @return 提示事件
         */
        public static VoiceEvent newTipEvent(String text, String tip, String tipMessage) {
            // event stays "" here, which getEventType reports as TIP.
            VoiceEvent error = new VoiceEvent();
            error.voiceText = StringUtil.decodeString(text);
            error.tipTitle = StringUtil.decodeString(tip);
            error.tipMessage = StringUtil.decodeString(tipMessage);
            return error;
        }
    }

    /**
     * 结果集
     *
     */
    public static class ResultEntity implements Serializable {
        // 类型
        @Expose
        @SerializedName("type")
        private int action = 0;
        // 抢庄分数
        @Expose
        @SerializedName("cost")
        private int cost = 1;
        // 牌数组
        @Expose
        @SerializedName("list")
        public List<VoiceCard> cards = new ArrayList<>();

        /**
         * Because cost starts at 1 and cards as an empty ArrayList, a fire or pick event from the
         * Builder returns 1 from getExtraValue, and its card list is non-null.
         */
        @Override
        public String toString() {
            return "ResultEntity{" +
                   "action=" + action +
                   ", cost=" + cost +
                   ", cards=" + cards +
                   '}';
        }
    }
}
