/*
 * Shared logic for run-shaped types: match accepts strictly consecutive ascending values no higher
 * than 14, and the three-argument find lists every run of a minimum length among values held at
 * least a given number of times. Subclasses pass their own group size and minimum length to find
 * and add size checks before calling match.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.helper.ByteHelper;

import java.util.ArrayList;
import java.util.List;

public class Straight extends PokerType {

    @Override
    public Boolean match(List<Byte> ss) {
        // An empty list passes because no element is checked; subclasses enforce minimum lengths
        // first.
        Boolean result = true;
        int length = ss.size();
        for (int i = 0; i < length; i++) {
            if (ss.get(i) > 14) {
                result = false;
                break;
            }
            if (i + 1 < length) {
                if (ss.get(i + 1) - ss.get(i) != 1) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public JSONArray find(List<Byte> ss) {
        return null;
    }

    protected JSONArray find(List<Byte> ss, int minsamesize, int straightminlen) {
        List<Byte> list = new ArrayList<Byte>();

        // 重复的抽成1个
        int calu = 1;
        // Expects ss sorted ascending so equal values are adjacent; each run of equal values
        // collapses to one value, kept only if it has at least minsamesize copies and lies in
        // 3..14.
        for (int i = 0; i < ss.size(); ++i) {
            if (i + 1 < ss.size() && ss.get(i) == ss.get(i + 1)) {
                ++calu;
            } else {
                if (calu >= minsamesize && ss.get(i) >= 3 && ss.get(i) <= 14) {
                    list.add(ss.get(i));
                }
                calu = 1;
            }
        }

        // 寻找连续的子列表
        JSONArray result = new JSONArray();
        if (list.size() > 0) {
            // For each start index whose next straightminlen values are consecutive, the minimal
            // run and every longer consecutive extension are added, so distinct values 3..8 with
            // length 5 yield 3-7, 3-8, 4-8; each run passes through ByteHelper.copy with
            // minsamesize.
            for (int i = 0; i < list.size(); ++i) {
                int left = list.size() - i;
                if (left - straightminlen < 0) {
                    break;
                } else {
                    boolean bool = true;
                    for (int j = 0; j < straightminlen - 1; ++j) {
                        if (list.get(i + j + 1) - list.get(i + j) != 1) {
                            bool = false;
                            break;
                        }
                    }

                    if (bool) {

                        result.add(ByteHelper.copy(ByteHelper.slice(list, i, i + straightminlen), minsamesize));
                        for (int k = i + straightminlen; k <= list.size() - 1; ++k) {
                            if (list.get(k) - list.get(k - 1) == 1) {
                                result.add(ByteHelper.copy(ByteHelper.slice(list, i, k + 1), minsamesize));
                            } else {
                                break;
                            }
                        }
                    }
                }
            }

        }

        return result;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    protected List<Integer> getNormalCardSize() {
        List<Integer> list = new ArrayList<Integer>();
        list.add(0);
        return list;
    }

    @Override
    protected String getHumanNameCore(List<Byte> pokers) {
        return "";
    }


}
