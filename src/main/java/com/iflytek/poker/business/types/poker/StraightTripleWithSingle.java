/*
 * Recognises a run of consecutive triples that carries exactly as many single cards, for example
 * 3,3,3,4,4,4,7,9. Comparison, full matching and partial matching all go to the StraightTriple
 * parent, with the triple straight as the core and singles as attachments. A partial match is
 * tried only when the known cards already form a triple straight.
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
 * 三连对带单牌
 */
public class StraightTripleWithSingle extends StraightTriple {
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

  /**
   * 只含三张和单牌，三张组数与单牌数量一致，且三张的点数依次连续
   */
  @Override
  public Boolean match(List<Byte> pokers) {
    // Eight is the smallest total: two triples plus two singles.
    if (pokers.size() >= 8) {// 带上单牌，至少八张
      List<Byte> cards = ByteHelper.single(pokers);
      List<Byte> three = new ArrayList<>();
      List<Byte> one = new ArrayList<>();
      // Each value from ByteHelper.single is sorted by how often it occurs in the whole hand. Any
      // count other than 3 or 1, such as a pair, rejects the hand.
      for (Byte card : cards) {
        int num = ByteHelper.count(pokers, card);
        if (num == 3) {
          three.add(card);
        } else if (num == 1) {
          one.add(card);
        } else {
          return false;
        }
      }
      if (three.size() != one.size()) {
        return false;
      }
      int length = three.size();
      // Triples must be consecutive in list order, and none may be above 14. For [3,4] the gap is
      // 1, so the hand passes; [3,5] fails.
      for (int i = 0; i < length; i++) {
        if (three.get(i) > 14 || i + 1 < length && three.get(i + 1) - three.get(i) != 1) {
          return false;
        }
      }
    } else {
      return false;
    }
    return true;
  }

  @Override
  public boolean isBigger(List<Byte> a, List<Byte> b) {
    // Both hands are ranked by the first group the parent's find returns for each.
    return super.isBigger((List) find(a).get(0), (List) find(b).get(0));
  }

  @Override
  public String getName() {
    return "triple_straight_with_single";
  }

  @Override
  public JSONObject fullMatch(JSONObject result, List<Byte> pre) {
    return super.fullMatchHelper(result, "triple_straight", "single", pre);
  }

  @Override
  public JSONObject partMatch(JSONObject result, List<Byte> pre, List<Byte> know) {
    if (PokerService.getInstance().getPokerType(know).equals("triple_straight")) {
      return super.partMatchHelper(result, "triple_straight", "single", pre, know);
    }
    return result;
  }

  @Override
  protected List<Integer> getNormalCardSize() {
    List<Integer> sizes = new ArrayList<>();
    // Yields 8, 12, 16 and 20, which is two to five triples, each with one single.
    for (int i = 2; i <= 5; i++) {
      sizes.add(i * 4);
    }
    return sizes;
  }

  @Override
  protected String getHumanNameCore(List<Byte> pokers) {
    String oriStr = PokerConfigUtils.INSTANCE.getHumanNames().get(getName());
    // The configured name is cut at its first and last '|' into three parts: a per-triple pattern,
    // a fixed middle and a per-single pattern.
    String tripleStr = oriStr.substring(0, oriStr.indexOf("|"));
    String constStr = oriStr.substring(oriStr.indexOf("|") + 1, oriStr.lastIndexOf("|"));
    String singleStr = oriStr.substring(oriStr.lastIndexOf("|") + 1);
    List<Byte> triples = ByteHelper.findNRepeat(pokers, 3);
    List<Byte> singles = ByteHelper.findNRepeat(pokers, 1);
    // If the counts of triples and singles differ, the name is empty.
    if (triples.size() != singles.size()) {
      return "";
    } else {
      StringBuilder sb = new StringBuilder();
      int i = 0;
      for (i = 0; i < triples.size(); i++) {
        sb.append(String.format(tripleStr, Poker.CARD_MAP.get(triples.get(i))));
      }
      sb.append(constStr);
      for (i = 0; i < singles.size(); i++) {
        sb.append(String.format(singleStr, Poker.CARD_MAP.get(singles.get(i))));
      }
      return sb.toString();
    }
  }

  @Override
  public Object converToClientUse(Object data) {
    // 3连对带单
    return converToClientUseHelper(data, 3);
  }
}
