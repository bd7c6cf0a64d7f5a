/*
 * Answers a play command when no earlier cards must be beaten. handle stores the commands and the
 * client hand, keeps a sorted server-form copy in left, and takes the option from
 * CmdHelper.getFirstMatch as orgmatch with its card values. It then tries in turn an empty answer,
 * a control answer, the checkOtherResponse hook and finally a match answer, chosen by whether the
 * named cards form the named type and whether the hand holds them. Otherwise FuzzyAnalysis
 * searches the hand, partial search before full. The helpers read the fields handle sets, so they
 * only work after it.
 */
package com.iflytek.poker.state;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.log.Logger;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.business.types.poker.PokerType;
import com.iflytek.poker.helper.CmdHelper;
import com.iflytek.poker.helper.ConvertHelper;
import com.iflytek.poker.helper.FuzzyAnalysis;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.Response;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.Collections;
import java.util.List;

/**
 * 无上家出牌<br/>
 */
public class GameingNoPre extends Game {

	/**
	 * Shared analyser; getResult(left) is called right before each part or full filter so it works
	 * on the current hand.
	 */
	protected FuzzyAnalysis fuzzyMatch = new FuzzyAnalysis();

	// 自己的牌
	protected List<Byte> left;

	/**
	 * Hand as the client sent it; used for suit comparison and for building returned card lists,
	 * while left holds the converted, sorted values.
	 */
	protected List<Byte> clientLeft;

	/**
	 * Card values named by orgmatch; an empty list means only a type was named, which selects the
	 * full fuzzy branch.
	 */
	protected List<Byte> orgmatchCards;

	protected void convert(List<Byte> left) throws Exception {
		this.left = ConvertHelper.PokersCToS(left);
		Collections.sort(this.left);
	}

	protected void filterCmds(List<Option> cmds) {
		this.cmds = CmdHelper.filterControl(cmds, PokerConfigUtils.INSTANCE.getGameingControlCmds());
	}

	public Response handle(List<Option> cmds, List<Byte> left) throws Exception {
		this.cmds = cmds;
		this.clientLeft = left;
		this.convert(left);
		this.filterCmds(this.cmds);
		Response res = null;
		boolean isclear = false;
		boolean isfull = true;
		// Taken from the filtered list, so filtering must run first.
		orgmatch = CmdHelper.getFirstMatch(this.cmds);
		orgmatchCards = PokerService.getInstance().getCards(orgmatch);
		// Each check assigns res; the first non-null answer wins and the later ones are skipped.
		if ((res = this.checknoResponse()) != null)
			;// 空返回
		else if ((res = this.checkcontrolResponse()) != null)
			;
		else {
			Logger.log2File(getClass().getSimpleName()).d(String.format("我要出牌：类型%s，牌值%s，手牌%s", orgmatch.getType(), orgmatchCards, this.left));
			if ((res = this.checkOtherResponse()) != null)// 检查上家牌
				;
			else {
				// Example: type and cards agree but the hand lacks them gives a no-card error with
				// a suggestion; cards that do not form the type go to partial search; no cards at
				// all go to full search.
				isclear = PokerService.getInstance().isPokerTypeMatch(orgmatchCards, orgmatch.getType());
				boolean contains = PokerService.getInstance().contains(this.left, orgmatchCards);
				isfull = orgmatchCards.size() == 0;
				List<Byte> result = null;
				if (isclear && contains) { // 精确匹配
					Logger.log2File(getClass().getSimpleName()).d("精确匹配");
					res = this.exactMatch();
				} else if (isclear && !contains) {
					Logger.log2File(getClass().getSimpleName()).d("您没有此手牌");
					result = this.partMatch();
					if (result == null)
						result = this.fullMatch(orgmatch.getType());
					res = this.noCardResponse(result);
				} else if (!isclear && !isfull) {
					Logger.log2File(getClass().getSimpleName()).d("部分模糊命令");
					List<Byte> partresult = this.partMatch();
					// Full search only runs when partial search finds nothing, and its result is
					// used only in the error answer.
					if (partresult == null)
						result = this.fullMatch(orgmatch.getType());
					res = this.partFuzzyResponse(result, partresult);
				} else {
					Logger.log2File(getClass().getSimpleName()).d("完全模糊命令");
					result = this.fullMatch(orgmatch.getType());
					res = this.fullFuzzyResponse(result);
				}
				
			}
		}
		return res;
	}

	protected Response checkOtherResponse() {
		return null;
	}

	// 检查控制命令
	protected Response checkcontrolResponse() {
		Response response = null;
		if (orgmatch.getService().equals("control")) {
			Logger.log2File(getClass().getSimpleName()).d("控制命令");
			response = controlResponse(orgmatch);
		}
		return response;
	}

	// 精确匹配
	protected Response exactMatch() {
		Response res = null;
		// Without suits in the command the converted cards are returned; with suits, the original
		// command data is returned only if they match the client hand.
		boolean color = PokerService.getInstance().containsColor(orgmatch.getData());
		if (!color)
			res = this.noColorResponse(orgmatchCards);
		else {
			boolean colorsame = PokerService.getInstance().colorSame(orgmatch.getData(), clientLeft);
			res = colorsame ? this.colorSameResponse() : this.colorNoSameResponse(orgmatchCards);
		}
		return res;
	}

	// 部分模糊匹配
	protected List<Byte> partMatch() {
		List<Byte> result = null;
		PokerType root = this.getPoker(orgmatch.getType());
		boolean canMatch = root.canPartMatch();
		// Null when the type forbids partial search, when a findable type finds nothing in left,
		// or when the filter gives no result.
		if (!canMatch)
			return result;
		if (!root.canFind() || root.find(left).size() > 0) {
			Logger.log2File(getClass().getSimpleName()).d("部分模糊匹配");
			fuzzyMatch.getResult(left);
			JSONObject json = this.partMatchFilter();
			if (json == null)
				return result;
			// The suggestion is the match entry of the filter's JSON result.
			result = (List<Byte>) json.get("match");
		}
		return result;
	}

	// 部分模糊匹配管理器
	protected JSONObject partMatchFilter() {
		PokerType types = this.getPoker(orgmatch.getType());
		return fuzzyMatch.getPartMacth(types, orgmatchCards);
	}

	// 完全模糊匹配
	protected List<Byte> fullMatch(String type) {
		List<Byte> result = null;
		PokerType root = this.getPoker(type);
		boolean canMatch = root.canFullMatch();
		if (!canMatch)
			return result;
		// Same as !canFind() or find(left) not being empty.
		if (!root.canFind() || (root.canFind() && root.find(left).size() > 0)) {
			Logger.log2File(getClass().getSimpleName()).d("完全模糊匹配");
			fuzzyMatch.getResult(left);
			JSONObject result2 = fullMatchFilter(type);
			if (result2 == null)
				return result;
			result = (List<Byte>) result2.get("match");
		}
		return result;
	}

	// 完全模糊匹配管理器
	protected JSONObject fullMatchFilter(String type) {
		PokerType root = this.getPoker(type);
		return fuzzyMatch.getFullMacth(root);
	}

	// 您没有此手牌
	protected Response noCardResponse(List<Byte> fuzzyMatch) {
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		String humanname = this.getHumanName(orgmatch.getType(), orgmatchCards);
		// Falls back to a generic tip when the type has no readable name for these cards.
		res.setTips(humanname == null ? this.getTip("nomatch_humannamenull") : String.format(this.getTip("noCardResponse"), humanname));
		if (fuzzyMatch != null) {
			humanname = this.getHumanName(orgmatch.getType(), fuzzyMatch);
			res.setTips2(String.format(this.getTip("noCardResponse2_1"), humanname));
			// The suggestion is offered as an alternative, so type 1.
			res.setData(this.getCardList(fuzzyMatch, clientLeft, 1));
		}
		res.setType("error");// 出牌异常
		res.setSuccess(false);
		res.setAccurate(false);
		return res;
	}

	// 完全模糊命令返回
	protected Response fullFuzzyResponse(List<Byte> fuzzyMatch) {
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		if (fuzzyMatch != null) {
			res.setTips(this.getTip("match"));
			res.setTips2(this.getTip("match2"));
			res.setData(this.getCardList(fuzzyMatch, clientLeft, 0));
			res.setSuccess(true);
			res.setAccurate(false);
			res.setService(orgmatch.getService());
		} else {
			String humanname = this.getHumanName(orgmatch.getType(), orgmatchCards);
			res.setTips(humanname == null ? this.getTip("nomatch_humannamenull") : String.format(this.getTip("noCardResponse"), humanname));
			res.setSuccess(false);
			res.setAccurate(false);
			res.setType("error");
		}
		return res;
	}

	// 部分模糊命令返回
	protected Response partFuzzyResponse(List<Byte> result, List<Byte> partresult) {
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		// Success only when partial search found cards; otherwise an error that may carry the
		// full-search result as an alternative.
		if (partresult != null) {
			res.setTips(this.getTip("match"));
			res.setTips2(this.getTip("match2"));
			res.setData(this.getCardList(partresult, clientLeft, 0));
			res.setSuccess(true);
			res.setAccurate(false);
			res.setService(orgmatch.getService());
		} else {
			String humanname = this.getHumanName(orgmatch.getType(), orgmatchCards);
			res.setTips(humanname == null ? this.getTip("nomatch_humannamenull") : String.format(this.getTip("noCardResponse"), humanname));
			res.setSuccess(false);
			res.setAccurate(false);
			if (result != null) {
				humanname = this.getHumanName(orgmatch.getType(), result);
				res.setTips2(String.format(this.getTip("noCardResponse2_1"), humanname));
				res.setData(this.getCardList(result, clientLeft, 1));
			}
			res.setType("error");
		}
		return res;
	}

	// 没有花色返回
	protected Response noColorResponse(List<Byte> match) {
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		res.setTips(this.getTip("match"));
		res.setTips2(this.getTip("match2"));
		res.setData(this.getCardList(match, clientLeft, 0));
		res.setSuccess(true);
		res.setAccurate(true);
		res.setService(orgmatch.getService());
		return res;
	}

	// 花色不同返回
	protected Response colorNoSameResponse(List<Byte> match) {
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		res.setData(this.getCardList(match, clientLeft, 0));
		res.setTips(this.getTip("match"));
		res.setTips2(this.getTip("colorNoSameResponse"));
		res.setSuccess(true);
		res.setAccurate(true);
		res.setService(orgmatch.getService());
		return res;
	}

	// 花色相同返回
	protected Response colorSameResponse() {
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		res.setTips(this.getTip("match"));
		res.setTips2(this.getTip("match2"));
		// Suits matched, so the command's own data is sent back as it is.
		res.setData(orgmatch.getData());
		res.setSuccess(true);
		res.setAccurate(true);
		res.setService(orgmatch.getService());
		return res;
	}
}
