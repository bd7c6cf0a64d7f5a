/*
 * Consecutive-pairs type, with full matching and search over runs of at least three consecutive
 * pairs.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 连对
 */
public class StraightDouble extends Straight {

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
        // 长度至少6
        if (ss.size() >= 6) {
            // 每种牌必须恰好两张
            List<Byte> single = ByteHelper.single(ss);
            // Every distinct value must appear exactly twice before the distinct values go to
            // Straight.match, so 3,3,4,4,5,5 qualifies but 3,3,3,4,4,5 does not.
            for (Byte b : single) {
                if (ByteHelper.count(ss, b) == 2) {

                } else {
                    return false;
                }
            }
        } else {
            return false;
        }

        return super.match(ByteHelper.single(ss));
    }

    @Override
    public JSONArray find(List<Byte> ss) {
        // 对子至少的长度为3，连队
        return super.find(ss, 2, 3);
    }

    @Override
    public String getName() {
        return "double_straight";
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        // Normal sizes are the even counts 6 through 20, that is three to ten pairs.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 3; i <= 10; ++i) {
            list.add(i * 2);
        }
        return list;
    }

    @Override
    protected String getHumanNameCore(List<Byte> pokers) {
        // Names only hands that pass match, using the first and last cards as the run's ends;
        // anything else gets an empty string.
        Boolean result = match(pokers);
        if (result)
            return String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()), Poker.CARD_MAP.get(pokers.get(0)), Poker.CARD_MAP.get(pokers.get(pokers.size() - 1)));
        else
            return "";
    }

}
