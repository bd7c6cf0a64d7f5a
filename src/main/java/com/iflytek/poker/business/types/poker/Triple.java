/*
 * Recognises three cards of one value and lists every such group in a hand, highest value first.
 * The triple-with-attachment types use it for their core matching and comparison.
 */
package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.enums.Poker;
import com.iflytek.poker.helper.ByteHelper;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 三张
 */
public class Triple extends PokerType {

  @Override
  public boolean canFind() {
    return true;
  }

  @Override
  public boolean canFullMatch() {
    return true;
  }

  // 判断是否是三张
  @Override
  public Boolean match(List<Byte> kartlist) {
    // Only three cards whose first value occurs three times match.
    if (kartlist.size() != 3) {
      return false;
    }
    int count = ByteHelper.count(kartlist, kartlist.get(0));
    if (count == 3) {
      return true;
    }
    return false;
  }

  /**
   * 从手牌中查找所有满足当前type的牌组
   */
  @Override
  public JSONArray find(List<Byte> hand) {
    JSONArray array = new JSONArray();
    // Cards are counted by value in 20 slots indexed by the byte itself, so every card value must
    // lie between 0 and 19.
    int[] result = new int[20];
    for (Byte poker : hand) {
      result[poker]++;
    }
    // Scanning downward puts the highest triple first. A value held four times has a count of 4
    // and is not offered.
    for (int i = result.length - 1; i >= 0; i--) {
      if (result[i] == 3) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) i);
        bytes.add((byte) i);
        bytes.add((byte) i);
        array.add(bytes);
      }
    }
    return array;
  }

  // 返回type的名字
  @Override
  public String getName() {
    return "triple";
  }

  // 按照普通扑克牌规则的size()
  @Override
  protected List<Integer> getNormalCardSize() {
    List<Integer> sizes = new ArrayList<>();
    sizes.add(3);
    return sizes;
  }

  @Override
  protected String getHumanNameCore(List<Byte> pokers) {
    return String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()),
        Poker.CARD_MAP.get(pokers.get(0)));
  }

  @Override
  public boolean isPartMatched(List<Byte> kartlist) {
    // The hand counts as partly matched when findNRepeat with 3 returns exactly one value.
    List<Byte> triples = ByteHelper.findNRepeat(kartlist, 3);
    return triples.size() == 1;
  }
}
