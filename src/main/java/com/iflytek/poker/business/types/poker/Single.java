/*
 * Single-card type: a hand of exactly one card, with candidate search and full matching enabled
 * and a display name built from that card.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

public class Single extends PokerType {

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
        Boolean result = false;
        if (ss.size() == 1) {
            result = true;
        }
        return result;
    }

    @Override
    public JSONArray find(List<Byte> ss) {
        JSONArray result = new JSONArray();

        // Counts are indexed by card value, so every value in ss must lie in 0..19.
        int[] count = new int[20]; // 统计每张牌的出现次数
        for (Byte b : ss) {
            count[b]++;
        }

        // 倒着来，因为需要从大的开始统计
        for (int i = count.length - 1; i >= 0; --i) {
            // 只对1张牌的进行统计
            if (count[i] == 1) {
                // Only values held exactly once become candidates, highest first, each as a
                // one-card list: [3,5,5,9] gives [[9],[3]].
                List<Byte> bs = new ArrayList<Byte>();
                bs.add((byte) i);
                result.add(bs);
            }
        }

        return result;
    }

    @Override
    public String getName() {
        return "single";
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(1);
        return list;
    }

    @Override
    protected String getHumanNameCore(List<Byte> pokers) {
        // Fills the configured template for "single" with the display name of the one card.
        return String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()), Poker.CARD_MAP.get(pokers.get(0)));
    }
}
