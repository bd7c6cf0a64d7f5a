/*
 * Picks, from a hand already analyzed into GameCardData, a play of one kind that beats the
 * opponent's play, or the first one found when otherOut is null, and wraps it in an OutCardModel
 * tagged with a type string. Plain kinds scan singleMods, repeatMods or seriesMods in list order
 * and compare first cards through AnalyzeHelper.getCardValue. Compound kinds find a core first,
 * then add kickers from findSingleTailCard or findDoubleTailCard that avoid ranks already chosen.
 * Straights reduce groups to one card per rank, search that list with findMinStraight, and expand
 * the run with findSeriesRepeatCard; allowSplit lets searches break larger groups.
 */
package com.iflytek.voicegamelib.analyzeCard;

import com.iflytek.voicegamelib.model.VoiceCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 牌型寻找器
 */

public class FindHelper {
	/**
	 * 查找最小的可出牌（单牌、对牌、三张中取最小）
	 */
	public static OutCardModel find_Min_Card(OutCardModel otherOut, GameCardData gameCardData) {
		// The three searches run without splitting, so only intact singles, pairs and triples
		// compete.
		OutCardModel out_A = find_A_Card(otherOut, gameCardData, false);
		OutCardModel out_AA = find_AA_Card(otherOut, gameCardData, false);
		OutCardModel out_AAA = find_AAA_Card(otherOut, gameCardData, false);
		List<VoiceCard> chose = new ArrayList<>();
		if (out_A != null)
			chose.add(out_A.getCardList().get(0));
		if (out_AA != null)
			chose.add(out_AA.getCardList().get(0));
		if (out_AAA != null)
			chose.add(out_AAA.getCardList().get(0));
		if (!chose.isEmpty()) {
			// Sorting uses VoiceCard's natural order; the first card then picks the kind returned,
			// checked single, then pair, then triple, so a tie in rank goes to the single.
			Collections.sort(chose);
			VoiceCard choseCard = chose.get(0);
			if (out_A != null && out_A.getCardList().contains(choseCard)) {
				return out_A;
			}
			if (out_AA != null && out_AA.getCardList().contains(choseCard)) {
				return out_AA;
			}
			if (out_AAA != null && out_AAA.getCardList().contains(choseCard)) {
				return out_AAA;
			}
		}
		// Reached only when no intact single, pair or triple fits; the single search may then take
		// any card from myAllCards.
		return find_A_Card(otherOut, gameCardData, true);
	}

	/**
	 * 查找炸弹
	 */
	public static OutCardModel find_Bomb_Card(OutCardModel otherOut, GameCardData gameCardData) {
		OutCardModel out = null;
		VoiceCard otherBombCard = null;
		if (otherOut != null) {
			// A joker bomb cannot be beaten, so null is returned at once; for a normal bomb its
			// first card is the rank to exceed.
			if ("joker_bomb".equals(otherOut.getOutCardType())) {
				return out;
			} else if ("bomb".equals(otherOut.getOutCardType())) {
				otherBombCard = otherOut.getCardList().get(0);
			}
		}
		// Takes the first BOMB group in repeatMods order that beats the target; with otherOut null
		// the first bomb found is taken.
		for (HandCardModel model : gameCardData.repeatMods) {
			if (model.mod == HandCardModel.Model.BOMB) {
				VoiceCard card = model.getCardList().get(0);
				if (otherOut == null || AnalyzeHelper.getCardValue(card) > AnalyzeHelper.getCardValue(otherBombCard)) {
					out = new OutCardModel("bomb", model.getCardList());
					break;
				}
			}
		}
		// The joker bomb is offered only when no ordinary bomb qualified, so it is held back as
		// the last resort.
		if (out == null) {
			for (HandCardModel model : gameCardData.repeatMods) {
				if (model.mod == HandCardModel.Model.JOKERBOMB) {
					out = new OutCardModel("joker_bomb", model.getCardList());
					break;
				}
			}
		}
		return out;
	}

	/**
	 * 查找单牌
	 */
	public static OutCardModel find_A_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		VoiceCard tagetCard = null;
		OutCardModel out;
		if (otherOut != null) {
			// The first card of the opponent's play stands for the rank to beat; a null or empty
			// card list leaves the target null.
			if (otherOut.getCardList() != null && otherOut.getCardList().size() > 0) {
				tagetCard = otherOut.getCardList().get(0);
			}
		}
		// Returns the first single group in list order whose card value is higher, or the first
		// one at all when otherOut is null.
		for (HandCardModel model : gameCardData.singleMods) {
			VoiceCard card = model.getCardList().get(0);
			if (otherOut == null || AnalyzeHelper.getCardValue(card) > AnalyzeHelper.getCardValue(tagetCard)) {
				out = new OutCardModel("single", Arrays.asList(card));
				return out;
			}
		}
		if (allowSplit) {
			for (VoiceCard card : gameCardData.myAllCards) {// 如果没有合适的单牌,则从所有手牌中找
				// Unlike the loop above, this test checks the target card, so an otherOut with no
				// cards lets the first card of myAllCards through.
				if (tagetCard == null || AnalyzeHelper.getCardValue(card) > AnalyzeHelper.getCardValue(tagetCard)) {
					out = new OutCardModel("single", Arrays.asList(card));
					return out;
				}
			}
		}
		return null;
	}

	/**
	 * 查找对牌
	 */
	public static OutCardModel find_AA_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		VoiceCard tagetCard = null;
		OutCardModel out;
		if (otherOut != null) {
			if (otherOut.getCardList() != null && otherOut.getCardList().size() > 0) {
				tagetCard = otherOut.getCardList().get(0);
			}
		}
		for (HandCardModel model : gameCardData.repeatMods) {
			// Only groups of exactly two count here; larger groups are left for the split pass
			// below.
			if (model.getCardList().size() != 2) {
				continue;
			}
			VoiceCard card = model.getCardList().get(0);
			if (otherOut == null || AnalyzeHelper.getCardValue(card) > AnalyzeHelper.getCardValue(tagetCard)) {
				out = new OutCardModel("double", model.getCardList());
				return out;
			}
		}
		if (allowSplit) {
			for (HandCardModel model : gameCardData.repeatMods) {// 拆三张或四张来找对牌
				if (model.getCardList().size() != 3 && model.getCardList().size() != 4) {
					continue;
				}
				VoiceCard card = model.getCardList().get(0);
				if (otherOut == null || AnalyzeHelper.getCardValue(card) > AnalyzeHelper.getCardValue(tagetCard)) {
					// Splitting takes the first two cards of a three- or four-card group as a
					// subList view; for example 8,8,8 yields 8,8.
					out = new OutCardModel("double", model.getCardList().subList(0, 2));
					return out;
				}
			}
		}
		return null;
	}

	/**
	 * 查找三张
	 */
	public static OutCardModel find_AAA_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		VoiceCard tagetCard = null;
		OutCardModel out;
		if (otherOut != null) {
			if (otherOut.getCardList() != null && otherOut.getCardList().size() > 0) {
				tagetCard = otherOut.getCardList().get(0);
			}
		}
		for (HandCardModel model : gameCardData.repeatMods) {
			// Only exact triples qualify; a four-card group is used only in the split pass, which
			// offers its first three cards.
			if (model.getCardList().size() != 3) {
				continue;
			}
			VoiceCard card = model.getCardList().get(0);
			if (otherOut == null || AnalyzeHelper.getCardValue(card) > AnalyzeHelper.getCardValue(tagetCard)) {
				out = new OutCardModel("triple", model.getCardList());
				return out;
			}
		}
		if (allowSplit) {
			for (HandCardModel model : gameCardData.repeatMods) {
				if (model.getCardList().size() == 4) {
					VoiceCard card = model.getCardList().get(0);
					if (otherOut == null || AnalyzeHelper.getCardValue(card) > AnalyzeHelper.getCardValue(tagetCard)) {
						out = new OutCardModel("triple", model.getCardList().subList(0, 3));
						return out;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 查找带出的单牌
	 *
	 * @param except       排除列表
	 */
	public static List<VoiceCard> findSingleTailCard(GameCardData gameCardData, List<VoiceCard> except) {
		List<VoiceCard> findCardList = null;
		// Only the first single group is tried; if its rank clashes with except, the search falls
		// back to every card in the hand.
		if (!gameCardData.singleMods.isEmpty()) {
			findCardList = gameCardData.singleMods.get(0).getCardList();
			if (!hasTagert(except, findCardList)) {
				return findCardList;
			}
		}
		// Takes the first card in myAllCards whose rank is not in except, which may break up a
		// pair or larger group; with except 7,7,7 every 7 is skipped.
		for (VoiceCard card : gameCardData.myAllCards) {
			findCardList = Arrays.asList(card);
			if (except == null || !hasTagert(except, findCardList)) {
				return findCardList;
			}
		}
		return null;
	}

	/**
	 * 查找带出的对牌
	 */
	public static List<VoiceCard> findDoubleTailCard(GameCardData gameCardData, List<VoiceCard> except) {
		// Intact pairs are preferred; only if none avoids the excluded ranks is a triple cut down
		// to its first two cards.
		for (HandCardModel model : gameCardData.repeatMods) {
			if (model.mod != HandCardModel.Model.DOUBLE) {
				continue;
			}
			List<VoiceCard> findCardList = model.getCardList();
			if (!hasTagert(except, findCardList)) {
				return findCardList;
			}
		}
		for (HandCardModel model : gameCardData.repeatMods) {
			if (model.mod != HandCardModel.Model.TRIPLE) {
				continue;
			}
			if (!hasTagert(except, model.getCardList())) {
				List<VoiceCard> findCardList = model.getCardList().subList(0, 2);
				return findCardList;
			}
		}
		return null;
	}

	/**
	 * Returns true when any card in tagets has the same getValue rank as any card in except; suits
	 * play no part, so a kicker never shares a rank with the core.
	 */
	private static boolean hasTagert(List<VoiceCard> except, List<VoiceCard> tagets) {
		for (VoiceCard taget : tagets) {
			for (VoiceCard ex : except) {
				if (taget.getValue() == ex.getValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 查找三带一
	 */
	public static OutCardModel find_AAA2_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		OutCardModel out = null;
		OutCardModel out_AAA = find_AAA_Card(otherOut, gameCardData, allowSplit);
		if (out_AAA != null) {
			List<VoiceCard> findCardList2 = findSingleTailCard(gameCardData, out_AAA.getCardList());
			if (findCardList2 != null) {
				// The triple's cards are copied into a new list before the kicker is appended, so
				// the list held by out_AAA is not extended.
				List<VoiceCard> newCardList = new ArrayList<VoiceCard>(out_AAA.getCardList());
				newCardList.addAll(findCardList2);
				out = new OutCardModel("triple_with_single", newCardList);
			}
		}
		return out;
	}

	/**
	 * 查找三带二
	 */
	public static OutCardModel find_AAA22_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		OutCardModel out = null;
		OutCardModel out_AAA = find_AAA_Card(otherOut, gameCardData, allowSplit);
		if (out_AAA != null) {
			List<VoiceCard> findCardList2 = findDoubleTailCard(gameCardData, out_AAA.getCardList());
			if (findCardList2 != null) {
				List<VoiceCard> newCardList = new ArrayList<VoiceCard>(out_AAA.getCardList());
				newCardList.addAll(findCardList2);
				out = new OutCardModel("triple_with_double", newCardList);
			}
		}
		return out;
	}

	/**
	 * 四带二 四带两对
	 */
	public static OutCardModel find_AAAA23_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		OutCardModel out = null;
		OutCardModel find_AAAA = find_Bomb_Card(otherOut, gameCardData);
		// A two-card result is the joker bomb, which cannot carry kickers, so no play is made.
		if (find_AAAA == null || find_AAAA.getCardList().size() == 2) {
			return out;
		}
		// No play to beat, or a six-card one, means four plus two singles; an eight-card play
		// means four plus two pairs. The second search gets the already extended list as its
		// exclusion, so the two kickers differ in rank from each other and from the bomb.
		if (otherOut == null || otherOut.getCardList().size() == 6) {
			List<VoiceCard> findCardList2 = findSingleTailCard(gameCardData, find_AAAA.getCardList());
			if (findCardList2 == null) {
				return out;
			}
			// Kickers are appended straight onto the bomb result's own card list rather than onto
			// a new list.
			find_AAAA.getCardList().addAll(findCardList2);
			findCardList2 = findSingleTailCard(gameCardData, find_AAAA.getCardList());
			if (findCardList2 == null) {
				return out;
			}
			find_AAAA.getCardList().addAll(findCardList2);
		} else if (otherOut.getCardList().size() == 8) {
			List<VoiceCard> findCardList2 = findDoubleTailCard(gameCardData, find_AAAA.getCardList());
			if (findCardList2 == null) {
				return out;
			}
			find_AAAA.getCardList().addAll(findCardList2);
			findCardList2 = findDoubleTailCard(gameCardData, find_AAAA.getCardList());
			if (findCardList2 == null) {
				return out;
			}
			find_AAAA.getCardList().addAll(findCardList2);
		}
		// For any other size of otherOut neither branch runs, and the four bomb cards alone are
		// tagged quadruple_with_two.
		out = new OutCardModel("quadruple_with_two", find_AAAA.getCardList());
		return out;
	}

	/**
	 * 查找单顺
	 */
	public static OutCardModel find_34567_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		List<VoiceCard> otherOutCardList = null;
		OutCardModel out = null;
		if (otherOut != null) {
			otherOutCardList = otherOut.getCardList();
		}
		for (HandCardModel model : gameCardData.seriesMods) {
			// With nothing to beat, the first five cards of the first series group are offered.
			if (otherOut == null) {
				out = new OutCardModel("single_straight", model.getCardList().subList(0, 5));
				break;
			} else {
				// Otherwise each series group is searched for a run of the opponent's length
				// starting above the opponent's first card.
				List<VoiceCard> findCardList = findMinStraight(model.getCardList(), otherOutCardList, 5);
				if (findCardList != null) {
					out = new OutCardModel("single_straight", findCardList);
					break;
				}
			}
		}
		return out;
	}

	/**
	 * 查找最小的顺子
	 */
	public static List<VoiceCard> findMinStraight(List<VoiceCard> modelCardList, List<VoiceCard> otherOutCardList,
			int minLength) {
		VoiceCard otherCard = null;
		// Without an opponent's run, the wanted length is minLength and any starting rank is
		// allowed.
		int otherLength = minLength;
		if (otherOutCardList != null && !otherOutCardList.isEmpty()) {
			otherCard = otherOutCardList.get(0);
			otherLength = otherOutCardList.size();
		}
		int modelSize = modelCardList.size();
		// A card of value 2 cannot sit in a straight, so the first one found is removed from the
		// list passed in, not from a copy.
		for (int i = 0; i < modelSize; i++) {// 如果有2，删除
			if (modelCardList.get(i).getValue() == 2) {
				modelCardList.remove(i);
				modelSize--;
				break;
			}
		}
		// A run needs at least two cards and no more than the cards left.
		if (modelSize < otherLength || otherLength < 2) {
			return null;
		}
		for (int i = 0; i < modelSize; i++) {
			if (otherCard == null
					|| AnalyzeHelper.getCardValue(modelCardList.get(i)) > AnalyzeHelper.getCardValue(otherCard)) {
				// Start positions only move right, so once the window would run past the end no
				// later start can fit either.
				if (i + otherLength > modelSize) {
					return null;// 不够组成顺子
				}
				// Contiguity is judged only from the first and last values of the window, which
				// holds when the list has one card per rank in ascending order; for example
				// 5,6,7,8,9 gives 9 - 5 + 1 = 5.
				int lastValue = modelCardList.get(i + otherLength - 1).getValue();
				int firstValue = modelCardList.get(i).getValue();
				// An ace has value 1 but closes a run after the king, so the second-to-last card
				// is checked instead: 10,J,Q,K,A gives 13 - 10 + 1 = 4, one less than the length
				// 5.
				if (lastValue == 1) {// A 特殊处理
					int temp = modelCardList.get(i + otherLength - 2).getValue();
					// With length 2 the second-to-last card is the first card, so the only
					// two-card run ending in an ace is king then ace.
					if (temp == firstValue) {// 长度为2的顺子，只有KA成立
						if (temp == 13) {
							return modelCardList.subList(i, i + otherLength);
						}
					} else if (temp - firstValue + 1 == otherLength - 1) {// 顺子尾部带A
						return modelCardList.subList(i, i + otherLength);
					}
				} else if (lastValue - firstValue + 1 == otherLength) {// 普通顺子
					// The returned list is a subList view of modelCardList.
					return modelCardList.subList(i, i + otherLength);
				}
			}
		}
		return null;
	}

	/**
	 * 查找334455顺子
	 */
	public static OutCardModel find_334455_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		// The opponent's pairs are reduced to one card per rank, so its length is the number of
		// pairs; for example 334455 gives 3,4,5 and length 3.
		List<VoiceCard> otherOutRepeatFirst = findRepeatCardFirstList(otherOut);
		List<VoiceCard> modelCardList = new ArrayList<>();
		List<VoiceCard> modelCardListSplit = new ArrayList<>();
		int repeatLen = 2;
		// These lists are created here, so the removal of a 2 inside findMinStraight touches only
		// them and not the hand's groups.
		findRepeatCardFirstList(gameCardData.repeatMods, repeatLen, modelCardList, modelCardListSplit);
		List<VoiceCard> findCardList = findMinStraight(modelCardList, otherOutRepeatFirst, 3);
		if (findCardList == null && allowSplit) {
			// With splitting allowed, triples and bombs may also supply pairs to the run.
			findCardList = findMinStraight(modelCardListSplit, otherOutRepeatFirst, 3);
		}
		OutCardModel out = null;
		if (findCardList != null) {
			// Each rank of the run is expanded back into two cards taken from its group in
			// repeatMods.
			findCardList = findSeriesRepeatCard(findCardList, repeatLen, gameCardData.repeatMods);
			out = new OutCardModel("double_straight", findCardList);
		}
		return out;
	}

	/**
	 * 查找333444顺子
	 */
	public static OutCardModel find_333444_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		List<VoiceCard> otherOutRepeatFirst = findRepeatCardFirstList(otherOut);
		List<VoiceCard> modelCardList = new ArrayList<>();
		List<VoiceCard> modelCardListSplit = new ArrayList<>();
		int repeatLen = 0;
		// With nothing to beat, triples are wanted; otherwise getRepeatLen sets the group size
		// from the opponent's play type.
		if (otherOut == null) {
			repeatLen = 3;
		} else {
			repeatLen = getRepeatLen(otherOut);
		}
		findRepeatCardFirstList(gameCardData.repeatMods, repeatLen, modelCardList, modelCardListSplit);
		// A triple run needs at least two ranks, for example 333444.
		List<VoiceCard> findCardList = findMinStraight(modelCardList, otherOutRepeatFirst, 2);
		if (findCardList == null && allowSplit) {
			findCardList = findMinStraight(modelCardListSplit, otherOutRepeatFirst, 2);
		}
		OutCardModel out = null;
		if (findCardList != null) {
			findCardList = findSeriesRepeatCard(findCardList, repeatLen, gameCardData.repeatMods);
			out = new OutCardModel("triple_straight", findCardList);
		}
		return out;
	}

	/**
	 * 查找33344456（三顺带单牌）
	 */
	public static OutCardModel find_33344456_Card(OutCardModel otherOut, GameCardData gameCardData, boolean allowSplit) {
		OutCardModel out = null;
		List<VoiceCard> findCardList = new ArrayList<>();
		OutCardModel outCard = find_333444_Card(otherOut, gameCardData, allowSplit);
		if (outCard == null) {
			return out;
		}
		findCardList.addAll(outCard.getCardList());
		// The second single kicker is searched with the first already in the exclusion list, so
		// both differ in rank from each other and from the triples.
		List<VoiceCard> findCardList2 = findSingleTailCard(gameCardData, findCardList);
		if (findCardList2 == null) {
			return out;
		}
		findCardList.addAll(findCardList2);
		findCardList2 = findSingleTailCard(gameCardData, findCardList);
		if (findCardList2 == null) {
			return out;
		}
		findCardList.addAll(findCardList2);
		out = new OutCardModel("triple_straight_with_single", findCardList);
		return out;
	}
	/**
	 * 查找3334445566
	 */
	public static OutCardModel find_3334445566_Card(OutCardModel otherOut, GameCardData gameCardData,
			boolean allowSplit) {
		OutCardModel out = null;
		List<VoiceCard> findCardList = new ArrayList<>();
		OutCardModel out_Series_333444 = find_333444_Card(otherOut, gameCardData, allowSplit);
		if (out_Series_333444 == null) {
			return out;
		}
		findCardList.addAll(out_Series_333444.getCardList());
		// Works like the single-kicker version but adds two pairs, each avoiding ranks already
		// used.
		List<VoiceCard> findCardList2 = findDoubleTailCard(gameCardData, findCardList);
		if (findCardList2 == null) {
			return out;
		}
		findCardList.addAll(findCardList2);
		findCardList2 = findDoubleTailCard(gameCardData, findCardList);
		if (findCardList2 == null) {
			return out;
		}
		findCardList.addAll(findCardList2);

		out = new OutCardModel("triple_straight_with_double", findCardList);
		return out;
	}

	/**
	 * 按每组的首张牌，从重复牌组中取出对应的repeatLen张牌
	 */
	public static List<VoiceCard> findSeriesRepeatCard(List<VoiceCard> firstList, int repeatLen,
			List<HandCardModel> repeatMods) {
		List<VoiceCard> findList = new ArrayList<>();
		// Output order follows firstList; each rank adds the first repeatLen cards of every
		// repeatMods group of that rank, so those groups must hold at least repeatLen cards, as
		// the first-card lists used by the straight searches ensure.
		for (VoiceCard tagert : firstList) {
			for (HandCardModel model : repeatMods) {
				VoiceCard card = model.getCardList().get(0);
				if (card.getValue() == tagert.getValue()) {
					findList.addAll(model.getCardList().subList(0, repeatLen));
				}
			}
		}
		return findList;
	}

	/**
	 * 收集重复牌组的首张牌
	 *
	 * @param firstList
	 *            张数正好为repeatLen的牌组的首张牌
	 * @param firstListSplit
	 *            张数不少于repeatLen的牌组的首张牌
	 */
	public static void findRepeatCardFirstList(List<HandCardModel> repeatMods, int repeatLen, List<VoiceCard> firstList,
			List<VoiceCard> firstListSplit) {
		for (HandCardModel model : repeatMods) {
			List<VoiceCard> cardList = model.getCardList();
			// Groups smaller than repeatLen are skipped; with repeatLen 3, a group 7777 goes only
			// into firstListSplit while 777 goes into both lists.
			if (cardList.size() >= repeatLen) {
				VoiceCard object = cardList.get(0);
				if (cardList.size() == repeatLen) {
					firstList.add(object);
				}
				firstListSplit.add(object);
			}
		}
	}

	/**
	 * Regroups the opponent's cards with AnalyzeHelper.findRepeatMods and keeps the first card of
	 * each pair for a double straight, or of each triple otherwise, so kickers drop out; returns
	 * null when there is no opponent play.
	 */
	public static List<VoiceCard> findRepeatCardFirstList(OutCardModel otherOut) {
		List<VoiceCard> findCard = null;
		if (otherOut == null) {
			return findCard;
		}
		ArrayList<HandCardModel> repeatMods = new ArrayList<HandCardModel>();
		AnalyzeHelper.findRepeatMods(repeatMods, otherOut.getCardList());
		int repeatLen = getRepeatLen(otherOut);
		findCard = new ArrayList<>();
		for (HandCardModel model : repeatMods) {
			if (repeatLen == 2 && model.mod == HandCardModel.Model.DOUBLE) {
				findCard.add(model.getCardList().get(0));
			} else if (repeatLen == 3 && model.mod == HandCardModel.Model.TRIPLE) {
				findCard.add(model.getCardList().get(0));
			}
		}
		return findCard;
	}

	/**
	 * Double straights use groups of two; every other type, including ones not listed, uses three.
	 */
	private static int getRepeatLen(OutCardModel otherOut) {
		int repeatLen = 3;
		switch (otherOut.getOutCardType()) {
		case "double_straight":
			repeatLen = 2;
			break;
		case "triple_straight":
			repeatLen = 3;
			break;
		case "triple_straight_with_single":
			repeatLen = 3;
			break;
		case "triple_straight_with_double":
			repeatLen = 3;
			break;
		default:
			break;
		}
		return repeatLen;
	}
}
