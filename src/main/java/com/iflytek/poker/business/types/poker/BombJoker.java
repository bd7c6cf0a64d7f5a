/*
 * Defines the joker bomb type, the pair of cards 16 and 17, with prior 2, the highest among the
 * bomb types here. Its human name is the configured template used as is, with no card arguments.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 王炸
 *
 */
public class BombJoker extends PokerType {

    @Override
    public int getPrior() {
        return 2;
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
        if (cards.size() != 2) {
            return false;
        }
        // Order matters: 17 followed by 16 does not match.
        if (cards.get(0) == 16 && cards.get(1) == 17) {
            return true;
        }
        return false;
    }

    @Override
    public JSONArray find(List<Byte> cards) {
        JSONArray ret = new JSONArray();
        // Only the last two positions are checked, so the hand must be sorted ascending for the
        // jokers to be found, and at most one group is ever returned.
        if (cards.size() < 2 || !cards.get(cards.size() - 1).equals((byte)17) || !cards.get(cards.size() - 2).equals((byte)16)) {
            return ret;
        }
        List<Byte> joker = new ArrayList<>();
        joker.add((byte)16);
        joker.add((byte)17);
        ret.add(joker);
        return ret;
    }

    @Override
    public String getName() {
        return "joker_bomb";
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        List<Integer> ret = new ArrayList<>();
        ret.add(2);
        return ret;
    }

    @Override
    protected String getHumanNameCore(List<Byte> cards) {
        return PokerConfigUtils.INSTANCE.getHumanNames().get(getName());
    }
}
