/*
 * Decides when to show a spoken hint such as "您可以尝试说：“顺子”" before the player plays a card, and
 * keeps per-card-type hint counters on disk between sessions. getShowTipText checks that the
 * previous play and the player's best reply share a combination type and that the reply does not
 * break a bomb, then asks the per-type state machine whether a hint is due. dealVoiceEvent feeds
 * recognition results back into the same counters: a too-long utterance or a repeat or hint
 * request makes a later hint more likely. Instances are meant to come from readData, and every
 * counter change is written back through saveData.
 */
package com.iflytek.voicegamelib.utils;

import android.content.Context;

import com.iflytek.app.GlobalContext;
import com.iflytek.log.Logger;
import com.iflytek.voicegamelib.analyzeCard.AnalyzeHelper;
import com.iflytek.voicegamelib.analyzeCard.GameCardData;
import com.iflytek.voicegamelib.analyzeCard.HandCardModel;
import com.iflytek.voicegamelib.analyzeCard.OutCardModel;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 出牌前提示文本工具类
 */
public class BeforeOutCardTipData implements Serializable{
    /**
     * Also used as the name of the private file that holds the serialized object, so renaming it
     * orphans stored progress.
     */
    private final static String LOG_NAME = "BeforeOutCardTipData";
    /**
     * Number of hints shown unconditionally per card type before that type switches to the COUNT
     * state.
     */
    private final static int MUST_TIP_COUNT = 3;
    /**
     * Upper bound for TipData.maxCount; the gap between counted hints grows from 1 up to this
     * value and then stays there.
     */
    private final static int COUNT_MAX = 5;

    /**
     * Holds one TipData per CardType after initData; an instance built with plain new has an empty
     * map, so isNeedShowTip returns false for every type and no hint is ever shown.
     */
    private HashMap<CardType, TipData> tipDataMap = new HashMap<>();
    
    /**
     * 获取出牌前提示文本
     * @param lastOutCardList：上一家出牌列表
     * @param myCardList：自己手牌列表
     * @return 符合条件返回提示文本，不符合返回null
     */
    public String getShowTipText(List<VoiceCard> lastOutCardList, List<VoiceCard> myCardList) {
        OutCardModel myMod = checkCondition(lastOutCardList, myCardList);
        if (null == myMod || myMod.getOutCardType().isEmpty()) {
            return null;
        }
        // The type comes from the player's best reply cards, not from the previous play; a
        // combination outside the five CardType groups yields null, which the map lookup rejects.
        CardType type = getCardType(myMod.getCardList());
        // isNeedShowTip is not a pure query: checkMustState and checkCountState can change state,
        // count and maxCount and save them, so it must run only once per hint opportunity.
        if (isNeedShowTip(type)) {
            String tipText = getTipText(myMod.getOutCardType());
            if (null != tipText) {
                // Recording the hint happens only after it is decided to show it, so declined
                // checks leave the MUST counter untouched.
                tipShowed(type);
                return tipText;
            }
        }
        return null;
    }
    
    /**
     * 处理结果
     * @param result
     * @param lastCards
     * @param isRepeat
     */
    public void dealVoiceEvent(VoiceEvent result, List<VoiceCard> lastCards, boolean isRepeat) {
        if (null != result) {
            // A TIP event is treated as the player asking for help on the previous play's type,
            // which counts as an error for that type.
            if (VoiceEvent.EventType.TIP == result.getEventType()) {
                CardType cardType = getCardType(lastCards);
                if (null != cardType) {
                    onOutCardError(cardType);
                }
            } else if (VoiceEvent.EventType.CARD == result.getEventType()) {
                // For a CARD event the type comes from the recognizer's event string, not from
                // analysing cards, so only the five mapped event names have any effect.
                CardType cardType = getCardType(result);
                if (null != cardType) {
                    boolean isTooLong = compareTextLength(cardType, result.getVoiceText());
                    if (isTooLong) {
                        onTextLengthLong(cardType);
                    }
                    // A repeated recognition marks an error even when the text length was fine;
                    // both updates can apply to the same event.
                    if (isRepeat) {
                        onOutCardError(cardType);
                    }
                }
            }
        }
    }

    /**
     * 判断是否需要显示提示语
     * @param type
     * @return
     */
    private boolean isNeedShowTip(CardType type) {
        boolean result = false;
        if (tipDataMap.containsKey(type)) {
            TipData tipData = tipDataMap.get(type);
            Logger.log2File(LOG_NAME).d("check type : " + type.toString() + ", state : " + tipData.state
                    + ", count : " + tipData.count + ", maxCount : " + tipData.maxCount + ", lastHasError : "
                    + tipData.lastHasError);
            // checkState dispatches on the stored TipState.
            result = checkState(tipData);
        }
        return result;
    }

    /**
     * 提示播报后调用，设置count和lastHasError
     * @param type
     */
    private void tipShowed(CardType type) {
        if (tipDataMap.containsKey(type)) {
            TipData tipData = tipDataMap.get(type);
            // In MUST the counter counts hints already given, and checkMustState compares it with
            // MUST_TIP_COUNT.
            if (tipData.state == TipState.MUST) {
                tipData.count++;
                Logger.log2File(LOG_NAME).d("type : " + type.toString() + ", set must count : " + tipData.count);
            } else {
                if (tipData.lastHasError) {
                    tipData.lastHasError = false;
                    Logger.log2File(LOG_NAME).d("type : " + type.toString() + ", set lastHasError : false");
                }
                tipData.count = 0;
            }
            // Saves the whole object, including every other type's TipData, not just this entry.
            saveData(this);
        }
    }

    /**
     * 出牌出错时，在COUNT状态下设置lastHasError
     * @param type
     */
    private void onOutCardError(CardType type) {
        if (tipDataMap.containsKey(type)) {
            TipData tipData = tipDataMap.get(type);
            // Errors are ignored during MUST because those hints are shown anyway.
            if (tipData.state == TipState.COUNT) {
                tipData.lastHasError = true;
                Logger.log2File(LOG_NAME).d("type : " + type.toString() + ", set lastHasError : true");
                saveData(this);
            }
        }
    }

    /**
     * 识别文本过长时count+1
     * @param type
     */
    private void onTextLengthLong(CardType type) {
        if (tipDataMap.containsKey(type)) {
            TipData tipData = tipDataMap.get(type);
            // Only counts in COUNT; in MUST the counter tracks hints shown and must not be changed
            // here.
            if (tipData.state == TipState.COUNT) {
                tipData.count++;
                Logger.log2File(LOG_NAME).d("type : " + type.toString() + ", set count : " + tipData.count);
                saveData(this);
            }
        }
    }

    /**
     * 听的文本长度大于正常长度
     * @param type
     * @param text
     * @return
     */
    private boolean compareTextLength(CardType type, String text) {
        // Limits are text lengths in chars; for example a 4-char utterance for a BOMB exceeds 3
        // and returns true, while a 6-char one for TRIPLE_WITH_SINGLE does not.
        int maxLength = 9999;
        switch (type) {
        case TRIPLE_WITH_SINGLE:
            maxLength = 6;
            break;
        case SINGLE_STRAIGHT:
        case DOUBLE_STRATGHT:
            maxLength = 5;
            break;
        case TRIPLE_STRATGHT_WITH_SINGLE:
            maxLength = 10;
            break;
        case BOMB:
            maxLength = 3;
            break;
        default:
            break;
        }
        Logger.log2File(LOG_NAME).d("text : " + text + "(" + text.length() + ", " + maxLength + ")");
        return text.length() > maxLength;
    }

    /**
     * 根据voiceEvent获取cardType
     * @param voiceEvent
     * @return
     */
    private CardType getCardType(VoiceEvent voiceEvent) {
        CardType type = null;
        if (null != voiceEvent) {
            String eventStr = voiceEvent.getEvent();
            Logger.log2File(LOG_NAME).d("getCardType ---- " + eventStr);
            // Several analyzer names collapse into one group, e.g. triple_with_double shares
            // TRIPLE_WITH_SINGLE's counters and length limit.
            if ("triple_with_single".equals(eventStr) || "triple_with_double".equals(eventStr)) {
                type = CardType.TRIPLE_WITH_SINGLE;
            } else if ("single_straight".equals(eventStr)) {
                type = CardType.SINGLE_STRAIGHT;
            } else if ("double_straight".equals(eventStr)) {
                type = CardType.DOUBLE_STRATGHT;
            } else if ("triple_straight".equals(eventStr) || "triple_straight_with_single".equals(eventStr)
                    || "triple_straight_with_double".equals(eventStr)) {
                type = CardType.TRIPLE_STRATGHT_WITH_SINGLE;
            } else if ("bomb".equals(eventStr) || "joker_bomb".equals(eventStr)) {
                type = CardType.BOMB;
            }

        }
        return type;
    }

    /**
     * 根据list获取cardType
     * @param list
     * @return
     */
    private CardType getCardType(List<VoiceCard> list) {
        CardType type = null;
        if (null != list && !list.isEmpty()) {
            // Same mapping as the VoiceEvent overload, but the type string comes from
            // AnalyzeHelper's analysis of the cards.
            OutCardModel model = AnalyzeHelper.analyzeOutMod(list);
            String cardTypeStr = model.getOutCardType();
            Logger.log2File(LOG_NAME).d("getCardType -- " + cardTypeStr);
            if ("triple_with_single".equals(cardTypeStr) || "triple_with_double".equals(cardTypeStr)) {
                type = CardType.TRIPLE_WITH_SINGLE;
            } else if ("single_straight".equals(cardTypeStr)) {
                type = CardType.SINGLE_STRAIGHT;
            } else if ("double_straight".equals(cardTypeStr)) {
                type = CardType.DOUBLE_STRATGHT;
            } else if ("triple_straight".equals(cardTypeStr) || "triple_straight_with_single".equals(cardTypeStr)
                    || "triple_straight_with_double".equals(cardTypeStr)) {
                type = CardType.TRIPLE_STRATGHT_WITH_SINGLE;
            } else if ("bomb".equals(cardTypeStr) || "joker_bomb".equals(cardTypeStr)) {
                type = CardType.BOMB;
            }

        }
        return type;
    }

    /**
     * 检查各种触发条件是否满足
     * 1：有最优出牌
     * 2：上家出的牌和最优出牌类型相同
     * 3：最优出牌非拆弹
     * 4：类型在需要提示的范围内（这个在getCardType会筛选）
     * 5：符合规则提示次数规则（这个在isNeedShowTip会判断）
     * @param last
     * @param my
     * @return
     */
    private OutCardModel checkCondition(List<VoiceCard> last, List<VoiceCard> my) {
        OutCardModel result = null;
        // Empty or null lists on either side yield null, so no hint is shown.
        if (null != last && !last.isEmpty() && null != my && !my.isEmpty()) {
            CardType cardType = getCardType(last);
            if (null != cardType) {
                GameCardData gameCardData = new GameCardData(last, my);
                gameCardData.analyzeMods();
                OutCardModel bestOutCardMod = gameCardData.getMyBestOutCardMod();
                if (null != bestOutCardMod) {
                    OutCardModel lastModel = AnalyzeHelper.analyzeOutMod(last);
                    if (null != lastModel && null != lastModel.getOutCardType()) {
                        String lastType = lastModel.getOutCardType();
                        String myBestType = bestOutCardMod.getOutCardType();
                        // An exact type match is required, except that a plain bomb may be
                        // answered by a joker bomb.
                        if (null != myBestType && (lastType.equals(myBestType)
                                || (lastType.equals("bomb") && myBestType.equals("joker_bomb")))) {
                            Logger.log2File(LOG_NAME).d("checkCondition -- ok -- outCardType: "
                                    + myBestType + ", lastType:" + lastType);
                            boolean isBomb = false;
                            // The split-bomb check is skipped when the previous play was a bomb,
                            // since a bomb reply then uses the bomb whole.
                            if (!lastType.equals("bomb")) {
                                // The helper gets a copy, so whatever it does to its list argument
                                // leaves my unchanged.
                                ArrayList<VoiceCard> myCardTempList = new ArrayList<>(my);
                                List<HandCardModel> repeatList = new ArrayList<>();
                                AnalyzeHelper.findRepeatMods(repeatList, myCardTempList);
                                for (int i = 0; i < repeatList.size(); i++) {
                                    if (repeatList.get(i).mod == HandCardModel.Model.BOMB) {
                                        Logger.log2File(LOG_NAME).d("checkCondition -- bomb : " + repeatList.get(i).getCardList());
                                        // Only the first card of each bomb group is tested: if the
                                        // best reply contains it, the reply is taken to break that
                                        // bomb and the hint is suppressed.
                                        VoiceCard bestCard = repeatList.get(i).getCardList().get(0);
                                        if (bestOutCardMod.getCardList().contains(bestCard)) {
                                            Logger.log2File(LOG_NAME).d("checkCondition -- 拆弹");
                                            isBomb = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            // A split bomb leaves result null, which getShowTipText treats as no
                            // hint.
                            if (!isBomb) {
                                result = bestOutCardMod;
                            }
                        } else {
                            Logger.log2File(LOG_NAME).d("checkCondition -- error -- outCardType: "
                                    + myBestType + ", lastType:" + lastType);
                        }
                    } else {
                        Logger.log2File(LOG_NAME).d("checkCondition -- error -- lasttype is null");
                    }
                }
            }
        }
        return result;
    }


    /**
     * 根据类型获取文本
     * @param cardEvent
     * @return
     */
    private String getTipText(String cardEvent) {
        // Each analyzer type name maps to its own spoken phrase, so triple_with_single and
        // triple_with_double get different texts even though they share counters.
        String tip = "";
        switch (cardEvent) {
        case "triple_straight":
        case "triple_straight_with_single":
        case "triple_straight_with_double":
            tip = "“飞机带翅膀”";
            break;
        case "single_straight":
            tip = "“顺子”";
            break;
        case "double_straight":
            tip = "“连对”";
            break;
        case "bomb":
        case "joker_bomb":
            tip = "“炸弹”";
            break;
        case "triple_with_single":
            tip = "“三带一”";
            break;
        case "triple_with_double":
            tip = "“三带二”";
            break;
        default:
            break;
        }
        // Names with no phrase fall through to an empty string rather than null.
        if (!tip.isEmpty()) {
            Logger.log2File(LOG_NAME).d("tip -- " + tip);
            return "您可以尝试说：" + tip;
        }
        return "";
    }

    private void initData() {
        // Each of the five types starts in MUST with count 0, maxCount 1 and no pending error.
        tipDataMap.put(CardType.TRIPLE_WITH_SINGLE, new TipData());
        tipDataMap.put(CardType.SINGLE_STRAIGHT, new TipData());
        tipDataMap.put(CardType.DOUBLE_STRATGHT, new TipData());
        tipDataMap.put(CardType.TRIPLE_STRATGHT_WITH_SINGLE, new TipData());
        tipDataMap.put(CardType.BOMB, new TipData());
    }

    /**
     * 检查当前状态是否满足条件
     * @param data
     */
    private boolean checkState(TipData data) {
        boolean result = false;
        // No default branch: a state other than MUST or COUNT leaves result false.
        switch (data.state) {
        case MUST:
            result = checkMustState(data);
            break;
        case COUNT:
            result = checkCountState(data);
            break;
        }
        return result;
    }

    /**
     * 强制提示次数是否满足条件
     * @param data
     */
    private boolean checkMustState(TipData data) {
        boolean result = true;
        // Below three shown hints the MUST state always allows a hint.
        if (data.count >= MUST_TIP_COUNT) {
            // With maxCount equal to MUST_TIP_COUNT the switch to COUNT happens and this check
            // still allows a hint.
            if (data.maxCount == MUST_TIP_COUNT) {
                data.state = TipState.COUNT;
                data.count = 0;
                saveData(this);
            } else {
                // Otherwise the state flips to COUNT and this check is declined; this branch does
                // not save, so the switch is persisted only by the next saveData call.
                data.state = TipState.COUNT;
                result = false;
            }
        }

        return result;
    }

    /**
     * 按计数提示次数是否满足条件
     * @param data
     */
    private boolean checkCountState(TipData data) {
        boolean result = true;
        // A pending error from a repeat or hint request overrides the counter and allows a hint at
        // once.
        if (!data.lastHasError) {
            // 判断是否可以提示
            if (data.count >= data.maxCount) {
                // Example: with maxCount 1, one too-long utterance gives count 1 >= 1, so a hint
                // is shown, count resets and maxCount becomes 2; the following hint then needs two
                // such utterances, up to five.
                data.count = 0;
                // 提示最大值为5
                if (data.maxCount < COUNT_MAX) {
                    data.maxCount++;
                }
                saveData(this);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 读取数据
     * @param context
     * @return
     */
    public static BeforeOutCardTipData readData(Context context) {
        BeforeOutCardTipData data = null;
        try {
            // Reads from the app-private file written by saveData; a missing file on first run
            // throws and falls into the catch.
            FileInputStream fis = context.openFileInput(LOG_NAME);
            ObjectInputStream ois = new ObjectInputStream(fis);
            data = (BeforeOutCardTipData) ois.readObject();
            if (null == data) {
                data = new BeforeOutCardTipData();
                data.initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = new BeforeOutCardTipData();
            data.initData();
        }
        return data;
    }

    /**
     * 保存数据
     * @param data
     */
    private static void saveData(BeforeOutCardTipData data) {
        try {
            Logger.log2File(LOG_NAME).d("savedata");
            // Uses the global application context rather than a caller's context; MODE_PRIVATE
            // replaces the previous file contents.
            FileOutputStream fos = GlobalContext.globalContext().openFileOutput(LOG_NAME, android.content.Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(data);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示状态：强制提示，根据count提示
     */
    public enum TipState implements Serializable {
        /**
         * MUST means a hint is shown on each chance until MUST_TIP_COUNT hints have been given;
         * COUNT means hints depend on the too-long counter or a pending error.
         */
        MUST, COUNT
    }

    /**
     * 提示内容类型：三带一，顺子，连对，飞机，炸弹
     */
    public enum CardType implements Serializable {
        /**
         * Each constant keys one TipData entry; the string-to-type mapping in both getCardType
         * overloads decides which analyzer types fall into each.
         */
        TRIPLE_WITH_SINGLE, SINGLE_STRAIGHT, DOUBLE_STRATGHT, TRIPLE_STRATGHT_WITH_SINGLE, BOMB
    }

    private static class TipData implements Serializable {
        /**
         * Starts in MUST; a transition back from COUNT is never made in this class.
         */
        public TipState state = TipState.MUST;
        /**
         * Meaning depends on state: hints shown while in MUST, too-long utterances since the last
         * hint while in COUNT.
         */
        public int count = 0;
        /**
         * Threshold for count in the COUNT state, raised by one after each counted hint up to
         * COUNT_MAX.
         */
        public int maxCount = 1;
        /**
         * Set by onOutCardError only in COUNT and cleared when a hint is shown.
         */
        public boolean lastHasError = false;
    }
}
