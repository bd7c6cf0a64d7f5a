/*
 * Defines the four-of-a-kind hand type. It matches exactly four equal cards, finds every such
 * group in a hand, and names it through a configured template filled with the card's display name.
 * Its prior of 1 places it between the joker bomb at 2 and the bombs with attachments at 0.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 炸弹类型
 *
 */
public class Bomb extends PokerType {

    @Override
    public int getPrior() {
        return 1;
    }

    @Override
    public boolean canFind() {
        return true;
    }

    @Override
    public boolean canFullMatch() {
        return true;
    }

    @Override
    public Boolean match(List<Byte> cards) {
        if (cards.size() != 4) {
            return false;
        }
        return (ByteHelper.count(cards, cards.get(0)) == 4) ? true : false;
    }

    @Override
    public JSONArray find(List<Byte> cards) {
        JSONArray ret = new JSONArray();
        // Scans from the highest position down and relies on equal cards being adjacent, as in a
        // sorted hand. For 3,5,5,5,5,9 only i=4 matches, and the group 5,5,5,5 is returned.
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (i - 3 >= 0 && cards.get(i - 3) == cards.get(i)) {
                ret.add(ByteHelper.slice(cards,i - 3, i + 1));
            }
        }
        return ret;
    }

    @Override
    public String getName() {
        return "bomb";
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        List<Integer> ret = new ArrayList<>();
        ret.add(4);
        return ret;
    }

    @Override
    protected String getHumanNameCore(List<Byte> cards) {
        return String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()), Poker.CARD_MAP.get(cards.get(0)));
    }
}
