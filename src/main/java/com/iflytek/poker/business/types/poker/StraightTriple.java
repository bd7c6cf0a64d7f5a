/*
 * Consecutive-triples type: exact matching of hands of two or more triples whose values form a
 * run, search for such runs, a display name per triple value, and partial matching of a known
 * triple run. Two helper overloads build triple-run-plus-attachment hands, sizing the attachment
 * count from the run so each triple gets one sub candidate; StraightTripleWithDouble calls them.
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
 * 三顺
 */
public class StraightTriple extends Straight {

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
        // 三个一个顺，至少6个
        if (ss.size() >= 6) {
            // 每种牌必须恰好三张
            List<Byte> single = ByteHelper.single(ss);
            // Each distinct value must appear exactly three times; with at least six cards this
            // means two or more triples before the consecutiveness check.
            for (Byte b : single) {
                if (ByteHelper.count(ss, b) == 3) {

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
        // Candidates are runs of at least two consecutive values held at least three times each.
        return super.find(ss, 3, 2);
    }

    @Override
    public String getName() {
        return "triple_straight";
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        // Normal sizes are multiples of three from 3 to 18.
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 1; i < 7; ++i) {
            list.add(i * 3);
        }
        return list;
    }

    @Override
    protected String getHumanNameCore(List<Byte> pokers) {
        // Appends one filled template for each value ByteHelper.findNRepeat returns for three, in
        // that order.
        List<Byte> bytes = ByteHelper.findNRepeat(pokers, 3);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.size(); ++i) {
            sb.append(String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()), Poker.CARD_MAP.get(bytes.get(i))));
        }

        return sb.toString();
    }

    @Override
    public boolean isPartMatched(List<Byte> know) {

        // Accepts only when findNRepeat yields at least two values, each exactly one above the one
        // before: [5,6] or [5,6,7] passes, [5,7] and [5] fail.
        List<Byte> bytes = ByteHelper.findNRepeat(know, 3);
        if (bytes.size() >= 2) {
            for (int i = 1; i < bytes.size(); ++i) {
                if (bytes.get(i) - bytes.get(i - 1) == 1) {
                    continue;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    protected JSONObject fullMatchHelper(JSONObject result, String maintype, String subtype, List<Byte> ss) {
        // Unlike the parent helper, the sub candidate count is derived per main candidate as its
        // length over three, so [6,6,6,7,7,7] takes the first two subs; a main candidate with too
        // few subs available is skipped and the search goes on. The first combination accepted,
        // always when ss is null, else when PokerService reports it bigger than ss, becomes
        // "match".
        JSONArray arraymain = result.getJSONArray(maintype);
        JSONArray arraysub = result.getJSONArray(subtype);
        if (arraymain.size() > 0) {
            for (Object objmain : arraymain) {
                List<Byte> bytes = (List<Byte>) objmain;
                int subcount = (bytes.size() / 3);
                if (arraysub.size() < subcount) {
                    continue;
                }

                for (int i = 0; i < subcount; i++) {
                    bytes = ByteHelper.concact(bytes, (List<Byte>) arraysub.get(i));
                }

                // 如果前家为空，则无条件接受
                if (ss == null) {
                    result.put("match", bytes);
                    break;
                } else if (ss != null && PokerService.getInstance().isBigger(getName(), bytes, PokerService.getInstance().getPokerType(ss), ss)) {
                    result.put("match", bytes);
                    break;
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    protected JSONObject partMatchHelper(JSONObject result, String maintype, String subtype, List<Byte> ss, List<Byte> maintypeknow) {
        JSONArray arraymain = result.getJSONArray(maintype);
        JSONArray arraysub = result.getJSONArray(subtype);
        if (arraymain.size() > 0) {
            for (Object objmain : arraymain) {
                List<Byte> bytes = (List<Byte>) objmain;
                // Same procedure, restricted to main candidates equal to the known triple run.
                if (maintypeknow.equals(bytes) == false) {
                    continue;
                }

                int subcount = (bytes.size() / 3);
                if (arraysub.size() < subcount) {
                    continue;
                }

                for (int i = 0; i < subcount; i++) {
                    bytes = ByteHelper.concact(bytes, (List<Byte>) arraysub.get(i));
                }

                // 如果前家为空，则无条件接受
                if (ss == null) {
                    result.put("match", bytes);
                    break;
                } else if (ss != null && PokerService.getInstance().isBigger(getName(), bytes, PokerService.getInstance().getPokerType(ss), ss)) {
                    result.put("match", bytes);
                    break;
                }
            }
        }
        return result;
    }
}
