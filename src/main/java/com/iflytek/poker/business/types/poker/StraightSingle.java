/*
 * Plain straight type: at least five consecutive single values, with search and full matching
 * enabled.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺子
 */
public class StraightSingle extends Straight {

    @Override
    public boolean canFind() {
        return true;
    }

    @Override
    public boolean canFullMatch() {
        return true;
    }

    @Override
    public Boolean match(List<Byte> ss) {
        // Shorter hands are rejected here, since Straight.match itself accepts runs of any length.
        if (ss.size() < 5) {
            return false;
        } else {
            return super.match(ss);
        }
    }

    @Override
    public JSONArray find(List<Byte> ss) {
        // Candidates are runs of at least five consecutive values held at least once.
        return super.find(ss, 1, 5);
    }

    @Override
    public String getName() {
        return "single_straight";
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        // Normal sizes are 5 through 12 cards.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 5; i <= 12; ++i) {
            list.add(i);
        }
        return list;
    }

    @Override
    protected String getHumanNameCore(List<Byte> pokers) {
        // Only hands passing match are named, from first to last card; otherwise an empty string.
        Boolean result = match(pokers);
        if (result)
            return String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()), Poker.CARD_MAP.get(pokers.get(0)), Poker.CARD_MAP.get(pokers.get(pokers.size() - 1)));
        else
            return "";
    }


}
