/*
 * Classifies played cards into hand types and picks a reply to the previous play. findRepeatMods,
 * findSeriesMods and findSingleMods split a sorted card list into groups of equal cards, runs and
 * leftovers, and the first two shrink the list they scan. analyzeOutMod sorts a play so its
 * biggest group comes first, then names the type from the card count and cards at fixed positions.
 * For six or more cards it calls analyzeOutOther, which reuses the group finders. analyzeMyBestOut
 * maps the previous play's type to a FindHelper search, and compareLastCardsAndMineCards
 * classifies two plays before asking one to beat the other.
 */
package com.iflytek.voicegamelib.analyzeCard;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.voicegamelib.model.VoiceCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers with no fields of their own; they work only on the lists and data passed in, and
 * several change those lists in place.
 */
public class AnalyzeHelper {

    // 找出所有的重复牌
    public static void findRepeatMods(List<HandCardModel> repeatMods, List<VoiceCard> templist) {
        // Expects templist sorted so equal cards sit next to each other, because the inner scan
        // stops at the first card that does not repeat card i. Matches after card i are removed
        // from templist but card i stays, so the next i is the next distinct card. For 3,3,3,5 the
        // list becomes 3,5 and one TRIPLE of three 3s is added.
        List<VoiceCard> findList = new ArrayList<VoiceCard>();
        for (int i = 0; i < templist.size(); i++) {
            findList.clear();
            VoiceCard voiceCard = templist.get(i);
            for (int j = i + 1; j < templist.size(); j++) {
                VoiceCard other = templist.get(j);

                if (!isRepeatCard(voiceCard, other)) {
                    break;
                }
                findList.add(other);
            }
            if (findList.size() > 0) {
                // 相同的牌
                templist.removeAll(findList);
                findList.add(0, voiceCard);
                HandCardModel handCardModel;
                // Four or more cards form a bomb. A two-card group with different values can only
                // come from isRepeatCard pairing 14 with 15, the values commented as jokers.
                if (findList.size() >= 4) {
                    handCardModel = new HandCardModel(HandCardModel.Model.BOMB, findList);
                } else if (2 == findList.size() && findList.get(0).getValue() != findList.get(1).getValue()) {
                    handCardModel = new HandCardModel(HandCardModel.Model.JOKERBOMB, findList);
                } else if (3 == findList.size()) {
                    handCardModel = new HandCardModel(HandCardModel.Model.TRIPLE, findList);
                } else {
                    handCardModel = new HandCardModel(HandCardModel.Model.DOUBLE, findList);
                }
                repeatMods.add(handCardModel);

            }
        }
    }

    /**
     * Values 14 and 15 repeat only with each other, so two 14s do not pair. Any other value
     * repeats only with an equal value.
     */
    private static boolean isRepeatCard(VoiceCard v1, VoiceCard v2) {
        boolean bRepeat = true;
        if (14 == v1.getValue()) {
            if (15 != v2.getValue()) {
                bRepeat = false;
            }
        } else if (15 == v1.getValue()) {
            if (14 != v2.getValue()) {
                bRepeat = false;
            }
        } else {
            if (v1.getValue() != v2.getValue()) {
                bRepeat = false;
            }
        }
        return bRepeat;
    }

    // 找出所有的非重复牌的顺孖牌
    public static void findSeriesMods(List<HandCardModel> seriesMods, int minSeriesLen, List<VoiceCard> templist) {
        // A card joins the run when its getCardValue distance from card i equals its index
        // distance. For 3,4,5,6,7 the distances are 1 to 4, so it forms a series. A duplicate
        // (distance 0) or a gap ends the run, and Math.abs lets a descending list match too.
        List<VoiceCard> findList = new ArrayList<VoiceCard>();

        for (int i = 0; i < templist.size(); ) {
            findList.clear();

            VoiceCard voiceCard = templist.get(i);
            findList.add(voiceCard);

            for (int j = i + 1; j < templist.size(); j++) {
                VoiceCard other = templist.get(j);

                int absLen = Math.abs(getCardValue(other) - getCardValue(voiceCard));
                if (absLen != j - i) {
                    break;
                }
                findList.add(other);
            }

            // On a hit the run leaves templist and i stays put, because the next card has shifted
            // into position i. Only a too-short run advances i.
            if (findList.size() >= minSeriesLen) {
                // 相同的牌
                templist.removeAll(findList);
                HandCardModel handCardModel = new HandCardModel(HandCardModel.Model.SERIES, findList);
                seriesMods.add(handCardModel);

            } else {
                i++;
            }
        }
    }

    /**
     * Maps face values to a ranking scale where A becomes 14 and 2 becomes 20. So 10,J,Q,K,A runs
     * through 13 to 14, but K,A,2 breaks at the jump to 20. 14 and 15 become 22 and 24 and never
     * run with anything, and a null card scores 0.
     */
    public static int getCardValue(VoiceCard mCard) {
        int iValue = 0;
        if (mCard == null) {
            iValue = 0;
        } else if (2 == mCard.getValue()) {// 实际上是大于A的
            iValue = 20;
        } else if (14 == mCard.getValue()) {// 王牌
            iValue = 22;
        } else if (15 == mCard.getValue()) {// 王牌
            iValue = 24;
        } else if (1 == mCard.getValue()) {// A 排在 K 之后
            return 14;
        } else {
            iValue = mCard.getValue();
        }
        return iValue;
    }

    /**
     * The membership test is needed because findRepeatMods leaves the first card of each group in
     * templist. Every other card still there becomes a single-card model.
     */
    public static void findSingleMods(List<HandCardModel> singleMods, List<HandCardModel> repeatMods, List<VoiceCard> templist) {
        for (VoiceCard mCard : templist) {
            boolean bInRepeat = false;
            for (HandCardModel handCardModel : repeatMods) {
                if (handCardModel.getCardList().contains(mCard)) {
                    bInRepeat = true;
                }
            }
            if (!bInRepeat) {
                HandCardModel cardModel = new HandCardModel(mCard);
                singleMods.add(cardModel);
            }
        }
    }

    /**
     * Sorts the caller's list in place but classifies a copy, so the removals made by
     * analyzeOutOther land on the copy and not on the caller's list.
     */
    public static OutCardModel analyzeOutMod(List<VoiceCard> cards) {
        if (cards == null || cards.isEmpty()) {
            return new OutCardModel();
        }

        // The checks below compare cards at fixed positions, for example the first and fourth for
        // a bomb, and beatOther compares card 0, so the biggest group is first put in front.
        sortOutCard(cards);

        List<VoiceCard> outCards = new ArrayList<>(cards);
        OutCardModel outCardModel = new OutCardModel(outCards);

        if (outCards.size() == 0) {
            outCardModel.setCardType("");
        } else if (outCards.size() == 1) {
            outCardModel.setCardType("single");
        } else if (outCards.size() == 2) {
            if (outCards.get(0).getValue() == outCards.get(1).getValue()) {
                outCardModel.setCardType("double");
            } else {
                outCardModel.setCardType("joker_bomb");
            }
        } else if (outCards.size() == 3) {
            outCardModel.setCardType("triple");
        } else if (outCards.size() == 4) {
            // With the largest group sorted first, four cards whose first and last match are all
            // one value. Otherwise the triple leads and one card follows.
            if (outCards.get(0).getValue() == outCards.get(3).getValue()) {
                outCardModel.setCardType("bomb");
            } else {
                outCardModel.setCardType("triple_with_single");
            }
        } else if (outCards.size() == 5) {// 顺孖的最少个数为5
            // Five cards that open with a pair have a group of three in front, so they are read as
            // three with two. Otherwise they are read as a run.
            if (outCards.get(0).getValue() == outCards.get(1).getValue()) {
                outCardModel.setCardType("triple_with_double");
            } else {
                outCardModel.setCardType("single_straight");
            }
        } else {
            String outType = analyzeOutOther(outCards);
            outCardModel.setCardType(outType);
        }

        return outCardModel;
    }

    // 张数多的牌在前（如三带一的三张），张数相同按牌力从小到大
    private static void sortOutCard(List<VoiceCard> cards) {
        // Counts are taken once before sorting, so the comparator sees fixed group sizes. For
        // 5,3,5,5 the value 5 counts three and 3 counts one, giving 5,5,5,3.
        final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        for (VoiceCard card : cards) {
            Integer count = counts.get(card.getValue());
            counts.put(card.getValue(), count == null ? 1 : count + 1);
        }
        Collections.sort(cards, new Comparator<VoiceCard>() {
            @Override
            public int compare(VoiceCard v1, VoiceCard v2) {
                int byCount = counts.get(v2.getValue()) - counts.get(v1.getValue());
                return byCount != 0 ? byCount : v1.compareTo(v2);
            }
        });
    }

    /**
     * 飞机与机翼
     */
    private static String analyzeOutOther(List<VoiceCard> outCards) {
        List<HandCardModel> modes = new ArrayList<HandCardModel>();
        int outSize = outCards.size();

        // Six or eight cards whose first four match after sorting are read as four with two
        // extras.
        if (outSize == 6 || outSize == 8) {
            if (outCards.get(0).getValue() == outCards.get(3).getValue()) {
                return "quadruple_with_two";
            }
        }

        // 先找顺孖5以上
        findSeriesMods(modes, 5, outCards);

        // A single series means the play is a straight. Otherwise the remaining cards are grouped,
        // and since findRepeatMods keeps each group's first card in outCards, the loop drops that
        // card. The contains check skips groups whose first card is already gone, such as series
        // that were removed.
        if (modes.size() == 1) {// 只有一个顺子
            return "single_straight";
        } else {
            findRepeatMods(modes, outCards);

            for (int m = 0; m < modes.size(); m++) {
                // 每组去掉一张
                if (outCards.contains(modes.get(m).getCardList().get(0))) {
                    outCards.remove(modes.get(m).getCardList().get(0));
                }
            }
        }


        String cardType = "";

        // 经过过滤后的
        if (outCards.isEmpty()) {// 双顺
            // An empty list means every card belonged to a group. For 3,3,4,4,5,5 there are three
            // pairs and 6/2 = 3 matches, giving double_straight. For 3,3,3,4,4,4 the value 6/2 = 3
            // does not match two groups but 6/3 = 2 does, giving triple_straight.
            if (outSize % 2 == 0 && modes.size() == outSize / 2) {
                cardType = "double_straight";
            } else if (outSize % 3 == 0 && modes.size() == outSize / 3) {
                cardType = "triple_straight";
            } else {
                cardType = "triple_straight_with_double";
            }
        } else {
            // For 3,3,3,4,4,4,5,6 the two triples are grouped while 5 and 6 stay behind, which
            // leads here.
            cardType = "triple_straight_with_single";
        }
        return cardType;
    }

    /**
     * Picks a finder by the previous play's type, and a blank type means a free lead that asks for
     * the smallest play. A type not listed here, such as bomb, leaves the result null and falls
     * through to the bomb search. A joker bomb sets NoneOut directly, so no bomb is looked for.
     */
    public static OutCardModel analyzeMyBestOut(GameCardData gameCardData) {
        OutCardModel otherOutCardMod = gameCardData.otherOutCardMod;
        String outCardType = otherOutCardMod.getOutCardType();
        OutCardModel myBestOutModel = null;
        // 上家未出
        if (StringUtil.isBlank(outCardType)) {
            myBestOutModel = FindHelper.find_Min_Card(otherOutCardMod, gameCardData);
            // 上家出单牌
        } else if ("single".equals(outCardType)) {
            myBestOutModel = FindHelper.find_A_Card(otherOutCardMod, gameCardData, true);
            // 上家出对子
        } else if ("double".equals(outCardType)) {
            myBestOutModel = FindHelper.find_AA_Card(otherOutCardMod, gameCardData, true);
            // 上家出三张
        } else if ("triple".equals(outCardType)) {
            myBestOutModel = FindHelper.find_AAA_Card(otherOutCardMod, gameCardData, true);
            // 上家出三带一
        } else if ("triple_with_single".equals(outCardType)) {
            myBestOutModel = FindHelper.find_AAA2_Card(otherOutCardMod, gameCardData, true);
            // 上家出三带二
        } else if ("triple_with_double".equals(outCardType)) {
            myBestOutModel = FindHelper.find_AAA22_Card(otherOutCardMod, gameCardData, true);
            // 上家出四带二
        } else if ("quadruple_with_two".equals(outCardType)) {
            myBestOutModel = FindHelper.find_AAAA23_Card(otherOutCardMod, gameCardData, true);
            // 上家出顺子
        } else if ("single_straight".equals(outCardType)) {
            myBestOutModel = FindHelper.find_34567_Card(otherOutCardMod, gameCardData, true);
            // 上家出双顺
        } else if ("double_straight".equals(outCardType)) {
            myBestOutModel = FindHelper.find_334455_Card(otherOutCardMod, gameCardData, true);
            // 上家出三连
        } else if ("triple_straight".equals(outCardType)) {
            myBestOutModel = FindHelper.find_333444_Card(otherOutCardMod, gameCardData, true);
            // 上家出飞机带单
        } else if ("triple_straight_with_single".equals(outCardType)) {
            myBestOutModel = FindHelper.find_33344456_Card(otherOutCardMod, gameCardData, true);
            // 上家出飞机带双
        } else if ("triple_straight_with_double".equals(outCardType)) {
            myBestOutModel = FindHelper.find_3334445566_Card(otherOutCardMod, gameCardData, true);
            // 上家出双王
        } else if ("joker_bomb".equals(outCardType)) {
            // 不出
            myBestOutModel = OutCardModel.NoneOut;
        }

        // 找炸弹
        if (myBestOutModel == null) {
            // A bomb is tried only when the typed search found nothing, and NoneOut is the last
            // fallback.
            myBestOutModel = FindHelper.find_Bomb_Card(otherOutCardMod, gameCardData);
        }

        if (myBestOutModel == null) {
            myBestOutModel = OutCardModel.NoneOut;
        }

        return myBestOutModel;
    }

    /**
     * analyzeOutMod sorts both lists in place. When my cards yield an empty type, the answer is
     * false without calling beatOther.
     */
    public static boolean compareLastCardsAndMineCards(List<VoiceCard> others, List<VoiceCard> mineCards) {

        OutCardModel myOutModel = analyzeOutMod(mineCards);
        OutCardModel otherOutModel = analyzeOutMod(others);

        if (StringUtil.isEmpty(myOutModel.getOutCardType())) {
            return false;
        }

        return myOutModel.beatOther(otherOutModel);

    }
}
