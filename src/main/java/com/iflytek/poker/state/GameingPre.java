/*
 * Answers a play command when an earlier player's cards must be beaten. The three-argument handle
 * converts and sorts those cards into pre, sets pretype, then runs the two-argument handle, which
 * follows the parent's flow but first widens a plain triple or triple straight to the earlier
 * player's kicker form. The overrides reject a different type that is not ranked higher, reject
 * exact plays that are not bigger, and pass pre and pretype to every fuzzy search.
 */
package com.iflytek.poker.state;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.log.Logger;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.business.types.poker.PokerType;
import com.iflytek.poker.helper.CmdHelper;
import com.iflytek.poker.helper.ConvertHelper;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.Response;

import java.util.Collections;
import java.util.List;

/**
 * 有人出牌
 */
public class GameingPre extends GameingNoPre {

	private List<Byte> pre;

	private String pretype;

	public Response handle(List<Option> cmds, List<Byte> clientPre, List<Byte> left) throws Exception {
		this.pre = ConvertHelper.PokersCToS(clientPre);
		Collections.sort(pre);
		this.pretype = PokerService.getInstance().getPokerType(this.pre);
		Logger.log2File(getClass().getSimpleName()).d(String.format("上家出牌：%s 类型%s", pre, pretype));
		return this.handle(cmds, left);
	}

	/**
	 * pretype must be set by the three-argument handle first; called alone it is null and the type
	 * checks below throw.
	 */
	@Override
	public Response handle(List<Option> cmds, List<Byte> left) throws Exception {

		this.cmds = cmds;

		this.clientLeft = left;

		this.convert(left);

		this.filterCmds(this.cmds);

		Response res = null;

		boolean isclear = false;

		boolean isfull = true;

		orgmatch = CmdHelper.getFirstMatch(this.cmds);

		// Example: an earlier triple_with_single and a request for triple turns the request into
		// triple_with_single; this must happen before getCards so the kicker form is used.
		if ((pretype.equals("triple_with_single") || pretype.equals("triple_with_double"))
				&& orgmatch.getType().equals("triple")) {
			orgmatch.setType(pretype);
		}

		if ((pretype.equals("triple_straight_with_single") || pretype.equals("triple_straight_with_double"))
				&& orgmatch.getType().equals("triple_straight")) {
			orgmatch.setType(pretype);
		}

		orgmatchCards = PokerService.getInstance().getCards(orgmatch);

		if ((res = this.checknoResponse()) != null)
			;// 空返回
		else if ((res = this.checkcontrolResponse()) != null)
			;
		else {
			Logger.log2File(getClass().getSimpleName())
					.d(String.format("我要出牌：类型%s，牌值%s，手牌%s", orgmatch.getType(), orgmatchCards, this.left));
			if ((res = this.checkOtherResponse()) != null)// 检查上家牌
				;
			else {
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

	@Override
	protected Response checkOtherResponse() {
		Response response = null;
		// Only runs when the types differ and the requested type's prior is not above the earlier
		// one's; a higher prior lets the request through.
		if (!orgmatch.getType().equals(pretype) && this.getPoker(orgmatch.getType()).getPrior() <= this.getPoker(pretype).getPrior()) {
			Logger.log2File(getClass().getSimpleName()).d("我要出的牌和上家的牌不是一个类型org=" + orgmatch + " pre=" + pretype);
			String currenttype = orgmatch.getType();
			// First suggests cards of the earlier type, then tries each type from getBigPokerType
			// in order and keeps the first answer that carries a suggestion.
			response = this.typeNotMatchResponse(fullMatch(pretype), currenttype, pretype);
			if(response.getData()==null){
				List<String> bigTypeList = PokerService.getInstance().getBigPokerType(pretype);
				for(int i=0;i<bigTypeList.size();i++){
					String t = bigTypeList.get(i);
					Response bigRes = this.typeNotMatchResponse(fullMatch(t), currenttype, t);
					if(bigRes.getData()==null)
						continue;
					response = bigRes;
					break;
				}
			}
		}
		return response;
	}

	@Override
	protected Response exactMatch() {
		Response response = null;
		// 大于上家为true
		boolean isbigger = PokerService.getInstance().isBigger(orgmatch.getType(), orgmatchCards, pretype, pre);
		// When not bigger, suggestions come from the searches that also receive the earlier cards;
		// when bigger, the parent's suit checks decide the answer.
		if (!isbigger) {
			Logger.log2File(getClass().getSimpleName()).d("精确匹配");
			Logger.log2File(getClass().getSimpleName()).d("牌大不过上家");
			// 模糊匹配
			List<Byte> result = this.partMatch();
			if (result == null)
				result = this.fullMatch(orgmatch.getType());
			response = this.smallThenPreResponse(result);
		} else {
			response = super.exactMatch();
		}
		return response;
	}

	@Override
	protected JSONObject fullMatchFilter(String type) {
		// Unlike the parent, gives full search the earlier cards and type as well.
		PokerType types = this.getPoker(type);
		return fuzzyMatch.getFullMacth(types, pre, pretype);
	}

	@Override
	protected JSONObject partMatchFilter() {
		// Partial search likewise gets the earlier cards and type along with the named cards.
		PokerType types = this.getPoker(orgmatch.getType());
		return fuzzyMatch.getPartMacth(types, pre, pretype, orgmatchCards);
	}

	@Override
	protected Response noCardResponse(List<Byte> fuzzyMatch) {
		Response res = super.noCardResponse(fuzzyMatch);
		// The parent leaves tips2 unset when nothing was found; here a separate tip fills it.
		if (fuzzyMatch == null) {
			res.setTips2(this.getTip("noCardResponse2_2"));
		}
		return res;
	}

	// 牌小不过上家返回
	protected Response smallThenPreResponse(List<Byte> fuzzyMatch) {
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		res.setTips(this.getTip("smallThenPreResponse"));
		res.setSuccess(false);
		res.setAccurate(false);
		// A found alternative is named and attached as type 1; otherwise only a fallback tip is
		// given.
		if (fuzzyMatch != null) {
			String humanname = this.getHumanName(orgmatch.getType(), fuzzyMatch);
			res.setTips2(String.format(this.getTip("smallThenPreResponse2_1"), humanname));
			res.setData(this.getCardList(fuzzyMatch, clientLeft, 1));
		} else {
			res.setTips2(this.getTip("smallThenPreResponse2_2"));
		}
		res.setType("error");
		return res;
	}

	/**
	 * type only names the suggested cards; the answer itself stays labelled with the requested
	 * type currenttype.
	 */
	private Response typeNotMatchResponse(List<Byte> fullMatch, String currenttype, String type) {
		orgmatch.setType(currenttype);// 避免性质被覆盖
		Response res = new Response(orgmatch.getText(), orgmatch.getType());
		res.setSuccess(false);
		res.setTips(this.getTip("notmatchpre"));
		if (fullMatch != null) {
			String humanname = this.getHumanName(type, fullMatch);
			res.setTips2(String.format(this.getTip("notmatchpre2_1"), humanname));
			res.setData(this.getCardList(fullMatch, clientLeft, 1));
		} else {
			res.setTips2(this.getTip("notmatchpre2_2"));
		}
		res.setType("error");
		return res;
	}
}
