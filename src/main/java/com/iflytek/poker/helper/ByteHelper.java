/*
 * Small list utilities for card codes held as boxed bytes: copying, merging, slicing, repeating,
 * de-duplicating and counting. Each list-returning method builds a new list and leaves its inputs
 * unchanged.
 */
package com.iflytek.poker.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ByteHelper {
    public static List<Byte> copy(List<Byte> source) {
        List<Byte> dest = new ArrayList<>();
        for (Byte item : source) {
            dest.add(item);
        }
        return dest;
    }

    /**
     * Unlike copy, the merged result is sorted ascending, so [5,3] merged with [4] gives [3,4,5].
     */
    public static List<Byte> concact(List<Byte> a, List<Byte> b) {
        List<Byte> dest = new ArrayList<>();
        for (Byte item : a) {
            dest.add(item);
        }
        for (Byte item : b) {
            dest.add(item);
        }
        Collections.sort(dest);
        return dest;
    }

    public static List<Byte> slice(List<Byte> source, int from, int to) {
        // from is inclusive and to is exclusive, and an out-of-range pair throws
        // IndexOutOfBoundsException. Copying into dest detaches the result from source.
        List<Byte> tmp = source.subList(from, to);
        List<Byte> dest = new ArrayList<>();
        for (Byte item : tmp) {
            dest.add(item);
        }
        return dest;
    }

    /**
     * Repeats each element count times in a row, so [3,5] with count 2 gives [3,3,5,5]. A count of
     * zero or less gives an empty list.
     */
    public static List<Byte> copy(List<Byte> source, int count) {
        List<Byte> dest = new ArrayList<Byte>();
        for (Byte i : source) {
            for (int j = 0; j < count; j++) {
                dest.add(i);
            }
        }
        return dest;
    }

    /**
     * Keeps the first occurrence of each value, in the original order.
     */
    public static List<Byte> single(List<Byte> target) {
        List<Byte> bytes = new ArrayList<>();
        for (byte i : target) {
            if (!bytes.contains(i)) {
                bytes.add(i);
            }
        }
        return bytes;
    }

    public static int count(List<Byte> target, Byte sub) {
        int count = 0;
        for (byte i : target) {
            // sub is unboxed for this comparison, so a null sub throws NullPointerException.
            if (i == sub) {
                count++;
            }
        }
        return count;
    }

    /**
     * 获取重复N次的所有卡牌编号列表
     *
     * @param cards  一开始的卡牌列表
     * @param repeat 重复次数
     * @return List<Byte> 返回重复数量为repeat的卡牌编号集合
     */
    public static List<Byte> findNRepeat(List<Byte> cards, int repeat) {
        //定义的一个重复N次的列表
        List<Byte> cards0 = new ArrayList<>();
        //存取卡牌编号和数量的键值对
        Map<Byte, Integer> cardsgroup = new HashMap<>();

        for (int i = 0; i < cards.size(); i++) {
            //判断键值对中是否有某个key为cards.get(i)
            if (cardsgroup.containsKey(cards.get(i))) {
                //找到后，取出该key的值，加1后作为cards.get(i)的新值
                int num = cardsgroup.get(cards.get(i));
                num++;
                cardsgroup.put(cards.get(i), num);
            } else {
                //没找到，则初始化该key的记录
                cardsgroup.put(cards.get(i), 1);
            }
        }
        //出现重复repeat次的牌
        for (Map.Entry<Byte, Integer> entry : cardsgroup.entrySet()) {
            // Only exact counts qualify: for [3,3,3,4,4] with repeat 2 the result is [4], not
            // [3,4]. Result order follows HashMap iteration, not card order.
            if (entry.getValue() == repeat) {
                cards0.add(entry.getKey());
            }
        }
        return cards0;
    }
}
