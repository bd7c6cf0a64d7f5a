/*
 * Defines four-with-two-pairs, an eight-card hand built on the bomb type it extends. Matching,
 * naming and part matching all look for one four-card group plus two pair groups via
 * ByteHelper.findNRepeat. Comparison looks only at the bomb group. Full and part matching delegate
 * to the inherited helpers, with bomb as the main group and two doubles as attachments.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 四代两对
 *
 */
public class BombWithDouble extends Bomb {

    @Override
    public int getPrior() {
        return 0;
    }

    @Override
    public boolean canFind() {
        return false;
    }

    @Override
    public boolean canPartMatch() {
        return true;
    }

    @Override
    public boolean canFullMatch() {
        return true;
    }

    @Override
    public Boolean match(List<Byte> cards) {
        if (cards.size() != 8) {
            return false;
        }

        List<Byte> single = ByteHelper.single(cards);
        // Three entries are expected for a hand such as 5,5,5,5,7,7,9,9, and any other count
        // rejects the hand before the group counts are checked.
        if (single.size() != 3) {
            return false;
        }

        List<Byte> bombs = ByteHelper.findNRepeat(cards, 4);
        List<Byte> doubles = ByteHelper.findNRepeat(cards, 2);
        if (bombs == null || bombs.size() != 1 || doubles == null || doubles.size() != 2) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isBigger(List<Byte> lCards, List<Byte> rCards) {
        // 只比较两手牌中的炸弹部分
        JSONArray lcs = super.find(lCards);
        JSONArray rcs = super.find(rCards);
        // Each hand is represented by the first group Bomb.find returns, so both must contain a
        // bomb or get(0) throws. The pairs never affect the result.
        return super.isBigger((List<Byte>)lcs.get(0), (List<Byte>)rcs.get(0));
    }

    @Override
    public String getName() {
        return "quadruple_with_two_double";
    }

    @Override
    public boolean isPartMatched(List<Byte> knownCards) {
        List<Byte> bombs = ByteHelper.findNRepeat(knownCards, 4);
        // True when findNRepeat finds exactly one four-card group among the known cards.
        return bombs.size() == 1;
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        List<Integer> ret = new ArrayList<>();
        ret.add(8);
        return ret;
    }

    @Override
    protected String partFuzzyName(List<Byte> part) {
        List<Byte> bomb = ByteHelper.findNRepeat(part, 4);
        if (bomb.isEmpty()) {
            // An empty string signals that no fuzzy name applies when the partial cards hold no
            // bomb.
            return "";
        }
        return String.format(PokerConfigUtils.INSTANCE.getPartFuzzyNames().get(getName()), Poker.CARD_MAP.get(bomb.get(0)));
    }

    @Override
    protected String getHumanNameCore(List<Byte> cards) {
        List<Byte> bomb = ByteHelper.findNRepeat(cards, 4);
        List<Byte> doubles = ByteHelper.findNRepeat(cards, 2);

        // Returns an empty string instead of a half-filled name when the groups do not fit the
        // pattern.
        if (bomb.isEmpty() || doubles.size() != 2) {
            return "";
        }
        return String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()), Poker.CARD_MAP.get(bomb.get(0)), Poker.CARD_MAP.get(doubles.get(0)), Poker.CARD_MAP.get(doubles.get(1)));
    }

    @Override
    public JSONObject fullMatch(JSONObject result, List<Byte> cards) {
        return fullMatchHelper(result, "bomb", "double", 2, cards);
    }

    @Override
    public JSONObject partMatch(JSONObject result, List<Byte> full, List<Byte> part) {

        PokerService pokerService = PokerService.getInstance();
        // Partial matching applies only when the known part is itself classified as a bomb;
        // otherwise the result passes through unchanged.
        if (pokerService.getPokerType(part).equals("bomb")) {
            return partMatchHelper(result, "bomb", "double", 2, full, part);
        }
        return result;
    }


    @Override
    public Object converToClientUse(Object cmd) {
        return converToClientUseHelper(cmd, 4);
    }

}
