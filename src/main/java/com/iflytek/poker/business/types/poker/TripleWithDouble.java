/*
 * Recognises five cards made of three of one value and two of another, such as 8,8,8,J,J. Only the
 * triple decides ranking, through Triple's find and comparison. Full and partial matching use
 * "triple" as the core and one "double" as the attachment, and partial matching runs only once the
 * known cards are a triple.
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
 * 三带一对
 */
public class TripleWithDouble extends Triple {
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
  public Boolean match(List<Byte> pokers) {
    if (pokers.size() != 5) {
      return false;
    }
    // ByteHelper.single must give two entries. Four of a kind plus one card fails here, and so do
    // three distinct values.
    List<Byte> cards = ByteHelper.single(pokers);
    if (cards.size() != 2) {
      return false;
    }
    int first = ByteHelper.count(pokers, cards.get(0));
    int sencond = ByteHelper.count(pokers, cards.get(1));
    // The counts must be 3 and 2 in either order, so 8,8,8,J,J and J,J,8,8,8 both pass.
    if (first == 2 && sencond == 3 || first == 3 && sencond == 2) {
      return true;
    }
    return false;
  }

  @Override
  public boolean isBigger(List<Byte> a, List<Byte> b) {
    // For a valid hand Triple.find returns exactly one group, the triple, so get(0) is that
    // triple.
    return super.isBigger((List) super.find(a).get(0), (List) super.find(b).get(0));
  }

  @Override
  public String getName() {
    return "triple_with_double";
  }

  @Override
  public JSONObject fullMatch(JSONObject result, List<Byte> pre) {
    return fullMatchHelper(result, "triple", "double", 1, pre);
  }

  @Override
  public JSONObject partMatch(JSONObject result, List<Byte> pre, List<Byte> know) {
    if (PokerService.getInstance().getPokerType(know).equals("triple")) {
      return partMatchHelper(result, "triple", "double", 1, pre, know);
    }
    return result;
  }

  @Override
  protected String partFuzzyName(List<Byte> kartlist) {
    List<Byte> triple = ByteHelper.findNRepeat(kartlist, 3);
    // With no triple among the cards the fuzzy name is empty. Otherwise the configured pattern is
    // filled with the triple's card name.
    return triple.isEmpty() ? ""
        : String.format(PokerConfigUtils.INSTANCE.getPartFuzzyNames().get(getName()),
            Poker.CARD_MAP.get(triple.get(0)));
  }

  @Override
  protected List<Integer> getNormalCardSize() {
    List<Integer> sizes = new ArrayList<>();
    sizes.add(5);
    return sizes;
  }

  @Override
  protected String getHumanNameCore(List<Byte> pokers) {
    List<Byte> triple = ByteHelper.findNRepeat(pokers, 3);
    List<Byte> dou = ByteHelper.findNRepeat(pokers, 2);
    // Exactly one triple and one pair are needed; otherwise the name is empty.
    return (triple.size() != 1 || dou.size() != 1) ? ""
        : String.format(PokerConfigUtils.INSTANCE.getHumanNames().get(getName()),
            Poker.CARD_MAP.get(triple.get(0)), Poker.CARD_MAP.get(dou.get(0)));
  }

  @Override
  public Object converToClientUse(Object data) {
    return converToClientUseHelper(data, 3);
  }
}
