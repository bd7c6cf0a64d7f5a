/*
 * Repairs a spoken play so it can be judged against the hand. fixCardMod picks one of three
 * repairs by how much the recognizer supplied. If the card count fits the type, each card is
 * matched against the hand. If the list is empty, it is filled from the recommended play or, for
 * bombs, searched for in the hand. Any other count is replaced by the recommended play. Each
 * repair rewrites the model's card list in place and returns whether it worked, and the last two
 * read the best play and repeatMods, so GameCardData.analyzeMods must run first.
 */
package com.iflytek.voicegamelib.analyzeCard;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.voicegamelib.model.VoiceCard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName: FixHelper.java
 * @Description: 补牌纠错的工具类
 */
public class FixHelper {
	/**
	 * @Title: fixCardMod
	 * @Description: 对出牌的补牌纠错
	 * @param inOutMode
	 */
	public static boolean fixCardMod(OutCardModel inOutMode, GameCardData inGameCardData) {
		//是否补牌纠错成功
		boolean res = true;
		// A blank type means nothing usable was recognized, so no repair is tried and false is
		// returned.
		if(StringUtil.isBlank(inOutMode.getOutCardType()))
		{
			res = false;
		}
		else
		{
			GameCardData.logger.d("补牌纠错 OutCardModel="+inOutMode);

			// An empty card list never passes the completeness test, since every type there needs
			// at least one card, so every empty list reaches the puzzle branch.
			if(isComleteMod(inOutMode)) {
				res = fixCompleteModel(inOutMode,inGameCardData);
				GameCardData.logger.d("补牌纠错 牌面完整");
			} else if(isPuzzleMod(inOutMode)) {
				res = fixPuzzleModel(inOutMode,inGameCardData);
				GameCardData.logger.d("补牌纠错 牌面模糊 fixed="+res);
			} else {
				// Reached when the list is not empty but its count does not fit the type, or when
				// the type is one isComleteMod does not know.
				res = fixIncompleteModel(inOutMode,inGameCardData);
				GameCardData.logger.d("补牌纠错 牌面不全 fixed="+res);
			}
		}
		return res;
	}
	/**
	 * @Title: isComleteMod
	 * @Description: 是否语音识别出所有出牌模型
	 */
	private static boolean isComleteMod(OutCardModel inOutMode) {

		// Only the number of cards is checked against the type, never their values: a
		// triple_straight of 6 cards passes and one of 7 fails, while quadruple_with_two accepts 6
		// or 8.
		boolean res = true;
		String cardType = inOutMode.getOutCardType();
		int len = inOutMode.getCardList().size();
		if("single".equals(cardType))
		{
			if(len!=1) {
				res = false;
			}
		}
		else if("double".equals(cardType))
		{
			if(len!=2) {
				res = false;
			}
		}
		else if("triple".equals(cardType))
		{
			if(len!=3) {
				res = false;
			}
		}
		else if("triple_with_single".equals(cardType))
		{
			if(len!=4) {
				res = false;
			}
		}
		else if("triple_with_double".equals(cardType))
		{
			if(len!=5) {
				res = false;
			}
		}
		else if("quadruple_with_two".equals(cardType))
		{
			if(len!=6 && len!=8) {
				res = false;
			}
		}
		else if("single_straight".equals(cardType))
		{
			if(len<5) {
				res = false;
			}
		}
		else if("double_straight".equals(cardType))
		{
			// Pairs in a run of at least three pairs: 6 cards pass, 7 fail the even test and 4
			// fail the minimum.
			if( len>=6 && len%2==0 ) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if("triple_straight".equals(cardType))
		{
			if( len>=6 && len%3==0  ) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if("triple_straight_with_single".equals(cardType))
		{
			// Each unit is three cards plus one, so the count must be a multiple of 4 from 8 up: 8
			// and 12 pass, 10 fails.
			if( len>=8 && len%4==0  ) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if("triple_straight_with_double".equals(cardType))
		{
			if( len>=10 && len%5==0  ) {
				res = true;
			}
			else {
				res = false;
			}
		}
		else if("bomb".equals(cardType))
		{
			if(len!=4) {
				res = false;
			}
		}
		else if("joker_bomb".equals(cardType))
		{
			if(len!=2) {
				res = false;
			}
		}
		else
		{
			// An unknown type is never complete, so it goes to the puzzle or incomplete repair.
			res = false;
		}

		return res;
	}
	/**
	 * @Title: isPuzzleMod
	 * @Description: 未生成可识别模型，牌型模糊
	 */
	private static boolean isPuzzleMod(OutCardModel inOutMode) {
		return inOutMode.getCardList().isEmpty();
	}
	/**
	 * @Title: isInCompleteMod
	 * @Description: 牌型信息不全，不能推测牌型，仅仅能推测牌值信息
	 */
	private static boolean isInCompleteMod(OutCardModel inOutMode) {
		return !isComleteMod(inOutMode) && !isPuzzleMod(inOutMode);
	}
	/**
	 * @Title: fixPuzzleModel
	 * @Description: 修复未生成可识别模型
	 * @param inOutMode
	 * @param inGameCardData
	 */
	public static boolean fixPuzzleModel(OutCardModel inOutMode, GameCardData inGameCardData) {
		//是否补牌纠错成功
		boolean res = true;
		// Relies on analyzeMods having set the best play; its type is compared with the spoken
		// type as a string.
		OutCardModel inBestOut = inGameCardData.getMyBestOutCardMod();
		if(StringUtil.equals(inOutMode.getOutCardType(), inBestOut.getOutCardType()))
		{
			//成功推测出牌型，不用进行补牌纠错。后续做大小比较。
			inOutMode.getCardList().clear();
			// The spoken type equals the recommended one, so the recommended cards stand in for
			// the missing ones. For example, saying double with no values while the best play is a
			// pair takes that pair.
			inOutMode.getCardList().addAll(inBestOut.getCardList());
		}
		else
		{
			//未能推测牌型，检测具体出牌值。特殊牌型（炸弹）单独找

			boolean isFindModel = false;

			if("bomb".equals(inOutMode.getOutCardType()))
			{
				// The types differ here, so the bomb is searched for in the hand rather than taken
				// from the recommendation; a null result leaves isFindModel false.
				OutCardModel inBombMod = FindHelper.find_Bomb_Card(null, inGameCardData);
				if(inBombMod!=null)
				{
					inOutMode.getCardList().clear();
					inOutMode.getCardList().addAll(inBombMod.getCardList());
					isFindModel = true;
				}
			}
			else if("joker_bomb".equals(inOutMode.getOutCardType()))
			{
				// 寻找推测的模型
				for (HandCardModel mod : inGameCardData.repeatMods) {
					// Takes the first JOKERBOMB group among repeatMods; if there is none, the
					// repair fails.
					if(mod.mod==HandCardModel.Model.JOKERBOMB) {
						inOutMode.getCardList().clear();
						inOutMode.getCardList().addAll(mod.getCardList());
						isFindModel = true;
						break;
					}
				}
			}
			// Any other type that differs from the recommendation cannot be filled, so false is
			// returned and the list stays empty.
			if(!isFindModel)
			{
				res = false;
			}
		}
		return res;
	}
	/**
	 * @Title: fixIncompleteModel
	 * @Description: 修复牌信息不全的模型
	 * @param inOutMode
	 * @param inGameCardData
	 */
	public static boolean fixIncompleteModel(OutCardModel inOutMode, GameCardData inGameCardData) {
		//是否补牌纠错成功
		boolean res = false;

		OutCardModel inBestOut = inGameCardData.getMyBestOutCardMod();
		// Cards are replaced only when the type matches the recommendation and the counts differ.
		// For example, triple with 2 cards and a recommended 3-card triple takes the three
		// recommended cards. A type mismatch leaves the list as it was and returns false.
		if(StringUtil.equals(inOutMode.getOutCardType(), inBestOut.getOutCardType()) && inOutMode.getCardList().size()!=inBestOut.getCardList().size())
		{
			//成功推测出牌型，不用进行补牌纠错。后续做大小比较。
			inOutMode.getCardList().clear();
			inOutMode.getCardList().addAll(inBestOut.getCardList());

			res = true;
		}

		return res;		
	}
	/**
	 * @Title: fixCompleteModel
	 * @Description: 修复完整的出牌模型
	 * @param inOutMode
	 * @param inGameCardData
	 */
	public static boolean fixCompleteModel(OutCardModel inOutMode, GameCardData inGameCardData) {

		List<VoiceCard> handCards = new ArrayList<VoiceCard>();
		List<VoiceCard> allCards = new ArrayList<VoiceCard>();
		// Works on a copy so each matched card can be removed, which stops two spoken cards of one
		// value from matching the same card in hand; a spoken pair needs two such cards.
		allCards.addAll(inGameCardData.myAllCards);

		for (VoiceCard tagerCard : inOutMode.getCardList()) {
			boolean bFind = false;
			Iterator<VoiceCard> allIter = allCards.iterator();
			while(allIter.hasNext()) {
				VoiceCard handCard = allIter.next();
				// Cards match on value alone, and the first hand card with that value is taken.
				if(tagerCard.getValue()==handCard.getValue())
				{
					handCards.add(handCard);
					allIter.remove();

					bFind = true;
					break;
				}
			}
			if(!bFind)
			{
				GameCardData.logger.d("纠错补牌 找不到牌 = "+tagerCard.getValue());
				// Returns before the list is rewritten, so a failed match leaves the spoken cards
				// unchanged.
				return false;
			}
		}
		inOutMode.getCardList().clear();
		// The spoken cards are replaced by the hand's own card objects, in spoken order.
		inOutMode.getCardList().addAll(handCards);

		return true;
	}	


}
