/*
 * Triple run with one pair per triple: match checks the hand shape directly, comparison looks only
 * at the triple run inside each hand, and full and partial matching combine "triple_straight"
 * candidates with "double" candidates through the StraightTriple helpers. Direct search is
 * disabled; partial matching is enabled.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 三顺带对
 */
public class StraightTripleWithDouble extends StraightTriple {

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
    public Boolean match(List<Byte> ss) {
        // 10张牌起
        if (ss.size() >= 10) {
            // 每种牌要么3张，要么2张
            List<Byte> singles = ByteHelper.single(ss);
            // Any distinct value occurring other than three or two times rejects the hand at once.
            List<Byte> three = new ArrayList<Byte>();
            List<Byte> two = new ArrayList<Byte>();

            for (Byte b : singles) {
                int count = ByteHelper.count(ss, b);
                if (count == 3) {
                    three.add(b);
                } else if (count == 2) {
                    two.add(b);
                } else {
                    return false;
                }
            }

            // 3和2的个数必须相同
            if (three.size() != two.size()) {
                return false;
            } else {
                // three必须是顺子
                for (int i = 0, length = three.size(); i < length; i++) {
                    // Equal numbers of tripled and doubled values with at least 10 cards mean at
                    // least two triples; only the tripled values must be consecutive and at most
                    // 14, the pairs may be any values.
                    if (three.get(i) > 14) {
                        return false;
                    }
                    if (i + 1 < length) {
                        if (three.get(i + 1) - three.get(i) != 1) {
                            return false;
                        }
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean isBigger(List<Byte> ss1, List<Byte> ss2) {
        // Compares the first triple run StraightTriple.find reports in each hand under the base
        // rule, so attached pairs never affect the outcome and the runs must be equally long.
        return super.isBigger((List<Byte>) super.find(ss1).get(0), (List<Byte>) super.find(ss2).get(0));
    }

    @Override
    public String getName() {
        return "triple_straight_with_double";
    }

    @Override
    public JSONObject fullMatch(JSONObject result, List<Byte> ss) {
        // Reads candidates under "triple_straight" and "double", attaching one pair per triple.
        return super.fullMatchHelper(result, "triple_straight", "double", ss);
    }

    @Override
    public JSONObject partMatch(JSONObject result, List<Byte> ss, List<Byte> know) {
        // Partial matching applies only when PokerService classifies the known cards as a triple
        // run; otherwise result is returned untouched.
        if (PokerService.getInstance().getPokerType(know).equals("triple_straight"))
            return super.partMatchHelper(result, "triple_straight", "double", ss, know);
        else
            return result;
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        // Normal sizes are 10, 15 and 20 cards, two to four triples each with a pair.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 2; i <= 4; ++i) {
            list.add(i * 5);
        }
        return list;
    }

    @Override
    protected String getHumanNameCore(List<Byte> pokers) {
        String oriStr = PokerConfigUtils.INSTANCE.getHumanNames().get(getName());
        // The template needs at least two "|" separators: the part before the first is per triple,
        // the part between first and last is fixed, the part after the last is per pair, so
        // "A|B|C" gives A, B and C.
        String tripleStr = oriStr.substring(0, oriStr.indexOf("|"));
        String constStr = oriStr.substring(oriStr.indexOf("|") + 1, oriStr.lastIndexOf("|"));
        String doubleStr = oriStr.substring(oriStr.lastIndexOf("|") + 1);
        List<Byte> triples = ByteHelper.findNRepeat(pokers, 3);
        List<Byte> doubles = ByteHelper.findNRepeat(pokers, 2);
        String s = "";
        if (triples.size() != doubles.size()) {
            s = "";
        } else {
            StringBuilder sb = new StringBuilder();
            int i;
            for (i = 0; i < triples.size(); ++i) {
                sb.append(String.format(tripleStr, Poker.CARD_MAP.get(triples.get(i))));
            }
            sb.append(constStr);
            for (i = 0; i < doubles.size(); ++i) {
                sb.append(String.format(doubleStr, Poker.CARD_MAP.get(doubles.get(i))));
            }

            s = sb.toString();
        }

        return s;
    }

    @Override
    public Object converToClientUse(Object cards) {
        // Moves values with three or more cards to the front for the client.
        return converToClientUseHelper(cards, 3);
    }
}
