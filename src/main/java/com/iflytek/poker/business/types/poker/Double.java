/*
 * Defines the pair type. It matches two equal cards, finds pairs in a hand by counting card
 * values, and names a pair through a configured template with the card's display name. It does not
 * override getPrior.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 对子
 *
 */
public class Double extends PokerType {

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
        if (cards.size() != 2) {
            return false;
        }
        return (cards.get(0) == cards.get(1)) ? true : false;
    }

    @Override
    public JSONArray find(List<Byte> cards) {
        JSONArray result = new JSONArray();
        // Card values index this counting array directly, so every card must lie between 0 and 19
        // or the increment throws.
        int[] cardNumberArray = new int[20];
        for (Byte card : cards) {
            cardNumberArray[card]++;
        }
        for (int i = cardNumberArray.length - 1; i >= 0; i--) {
            // Only values seen exactly twice are offered, so three or four of a kind give no pair.
            // For 3,3,5,5,5,9,9 the result is 9,9 then 3,3, highest value first.
            if (cardNumberArray[i] == 2) {
                List<Byte> curCards = new ArrayList<>();
                curCards.add((byte)i);
                curCards.add((byte)i);
                result.add(curCards);
            }
        }
        return result;
    }

    @Override
    public String getName() {
        return "double";
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        List<Integer> ret = new ArrayList<>();
        ret.add(2);
        return ret;
    }

    @Override
    protected String getHumanNameCore(List<Byte> cards) {
        List<Byte> doubles = ByteHelper.findNRepeat(cards, 2);
        // An empty string stands in for the name when no two-card group is found.
        if (doubles.isEmpty()) {
            return "";
        }
        return String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()), Poker.CARD_MAP.get(doubles.get(0)));
    }
}
