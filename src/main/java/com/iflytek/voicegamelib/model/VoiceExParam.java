/*
 * Gathers the context parameters sent with a voice request into a string map, exParams, which
 * getExParams hands out. Screen resolution and carrier are worked out once in a static block and
 * shared by every instance. So are the game session id and the optional environment type, which
 * the static setters change. One constructor takes an already encoded card_info and an explicit
 * game id. The other encodes the card lists through CardInfo as "state|front|current", uses the
 * shared session id, and also keeps the numeric state and the lists for later reads.
 */
package com.iflytek.voicegamelib.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.phone.NetWorkUtil;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 语音指令上下文参数对象
 */
public class VoiceExParam implements Serializable {
    // 出牌中
    public static final String State_NONE = "00";
    // 抢地主中
    public static final String State_ROBIN = "0B";
    // 抢地主完成
    public static final String State_ROBOUT = "0C";
    // 对方已出牌
    public static final String State_PLAYIN = "15";
    // 已出出牌
    public static final String State_PLAYOUT = "16";
    // 游戏id，调用resetGameSession时重置
    private static String gameSessionId = "";
    // 环境类型
    private static String environment_type = "";

    //分辨率
    private static String resolution = "";
    //运营商   mobile 移动、unicom 联通、telecom 电信、unknown 未知
    private static String operator = "";

    //state 00-出牌中 0B-抢地主中 0C-抢地主完成 15-对方已出牌 16-已出出牌
    private int state = 0;//牌局状态
    /**
     * Both lists are transient and set only by the list-based constructor; after the other
     * constructor they stay null and state stays 0.
     */
    private transient List<VoiceCard> lastCards;
    private transient List<VoiceCard> allCards;

    static {
        // Computed once when the class loads, e.g. "1080*1920"; a later screen or SIM change is
        // not reflected in new instances.
        resolution = PhoneUtil.getScreenWidth() + "*" + PhoneUtil.getScreenHeight();
        switch (NetWorkUtil.getSimType()) {
            case China_Mobile:
                operator = "mobile";
                break;
            case China_Telecom:
                operator = "telecom";
                break;
            case China_Unicom:
                operator = "unicom";
                break;
            default:
                operator = "unknown";
        }
    }

    /**
     * 使用已编码的牌局信息和指定的游戏id构造
     */
    public VoiceExParam(String app_key, String app_pkg, String target_id, String card_infoHex, String playStatus, String gameSession, String gameType, int gameRound,int gameRoundTime) {
        // exParams is already initialized here even though it is declared further down, because
        // Java runs field initializers before the constructor body.
        exParams.put("app_key", app_key);
        exParams.put("app_pkg", app_pkg);
        exParams.put("client_id", target_id);
        exParams.put("card_info", card_infoHex);
        exParams.put("game_type", gameType);

        exParams.put("resolution", resolution);
        exParams.put("operator", operator);

        exParams.put("card_play_type", playStatus);
        // Uses the caller's game id in place of the shared gameSessionId; only this constructor
        // sends client_id.
        exParams.put("game_id", gameSession);
        exParams.put("game_round", String.valueOf(gameRound));
        exParams.put("last_round_time", String.valueOf(gameRoundTime));
        // environment_type is sent only once setEnvironment_type has given it a non-blank value.
        if (StringUtil.isNotBlank(environment_type)) exParams.put("environment_type", environment_type);
    }

    /**
     * 使用牌面列表和当前游戏id构造
     */
    public VoiceExParam(String app_key, String app_pkg, String state, List<VoiceCard> front, List<VoiceCard> current, String playStatus, String gameType, int gameRound,int gameRoundTime) {
        exParams.put("app_key", app_key);
        exParams.put("app_pkg", app_pkg);
        // Example: state "0B" with no previous cards and no hand gives card_info "0B||".
        exParams.put("card_info", new CardInfo(state, front, current).getHexTxt());
        exParams.put("game_type", gameType);
        exParams.put("card_play_type", playStatus);
        // Reads the shared id, which is "" until resetGameSession is first called and then stays
        // the same until the next call, so all requests of one game share it.
        exParams.put("game_id", gameSessionId);
        exParams.put("game_round", String.valueOf(gameRound));
        exParams.put("last_round_time", String.valueOf(gameRoundTime));

        if (StringUtil.isNotBlank(environment_type)) exParams.put("environment_type", environment_type);

        exParams.put("resolution", resolution);
        exParams.put("operator", operator);

        // Parses the state as decimal, falling back to hex for the hex-style codes "0B" and "0C";
        // "15" parses to 15 and "00" parses to 0.
        try {
            this.state = Integer.valueOf(state);
        } catch (NumberFormatException e) {
            // Example: "0B" fails decimal parsing and becomes 11, and "0C" becomes 12; a string
            // that is neither decimal nor hex throws NumberFormatException out of the constructor.
            this.state = Integer.valueOf(state, 16);
        }
        lastCards = front;
        allCards = current;

    }

    public List<VoiceCard> getLastCards() {
        return lastCards;
    }

    public List<VoiceCard> getAllCards() {
        return allCards;
    }

    public int getState() {
        return state;
    }
    /**
     * Call at the start of each game; the new random UUID then goes into game_id for every
     * list-based VoiceExParam built afterwards.
     */
    public static void resetGameSession() {
        gameSessionId = UUID.randomUUID().toString();
    }

    public static void setEnvironment_type(String environment_type) {
        VoiceExParam.environment_type = environment_type;
    }

    // 提供给上下文解析接口使用的扩展参数
    private Map<String, String> exParams = new HashMap<>();

    /**
     * 获取解析后的扩展参数
     * @return 扩展参数
     */
    public Map<String, String> getExParams() {
        // Returns the live map, so changes made by the caller alter this object's parameters.
        return exParams;
    }


    /**
     * 牌局状态信息
     */
    public static class CardInfo implements Serializable {

        @Expose
        @SerializedName("state")
        String state = "";

        @Expose
        @SerializedName("front")
        String front = "";

        @Expose
        @SerializedName("current")
        String current = "";

        /**
         * 构造方法
         *
         * @param state 出牌状态
         * @param lastPlyerOut 上家出的牌
         * @param myAllHands 我的所有手牌
         */
        public CardInfo(String state, List<VoiceCard> lastPlyerOut, List<VoiceCard> myAllHands) {
            // state is stored as given, without the decimal and hex parsing done in VoiceExParam.
            this.state = state;
            StringBuffer front = new StringBuffer();
            // A null list leaves its segment empty instead of failing.
            if (lastPlyerOut != null) {
                for (VoiceCard card : lastPlyerOut) {
                    front.append(card.getHexTxt());
                }
            }
            this.front = front.toString();

            StringBuffer current = new StringBuffer();
            if (myAllHands != null) {
                for (VoiceCard card : myAllHands) {
                    current.append(card.getHexTxt());
                }
            }
            this.current = current.toString();
        }

        /**
         * 获取上下文数据拼成的hex串
         */
        public String getHexTxt() {
            // Segments are always joined with '|', so an empty front keeps both separators, e.g.
            // state "16" with no previous cards gives "16||" followed by the hand's hex text.
            return state + "|" + front + "|" + current;
        }
    }

}
