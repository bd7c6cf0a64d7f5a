/*
 * Base for the game-state handlers: subclasses fill cmds with recognised command options and may
 * set orgmatch to the chosen one, then use these helpers to build Response objects, look up poker
 * types through the PokerService singleton and read tip texts from PokerConfigUtils.
 */
package com.iflytek.poker.state;

import com.iflytek.log.Logger;
import com.iflytek.poker.business.PokerService;
import com.iflytek.poker.business.types.poker.PokerType;
import com.iflytek.poker.model.Option;
import com.iflytek.poker.model.Response;
import com.iflytek.poker.model.poker.Card;
import com.iflytek.poker.model.poker.CardList;
import com.iflytek.poker.utils.PokerConfigUtils;

import java.util.List;

public class Game {

	protected List<Option> cmds;

	protected Option orgmatch;
	
	public Option getOrgmatch() {
		return orgmatch;
	}

	// 识别记录结果为空
	protected Response checknoResponse() {
		Response response = null;
		if (cmds.size() <= 0) {
			Logger.log2File(getClass().getSimpleName()).d("识别记录为空");
			response = noResponse();
		}
		return response;
	}

	// 空结果返回
	protected Response noResponse() {
		Response res = new Response();
		res.setTips(getTip("noResponse"));
		res.setSuccess(false);
		res.setType("error");
		return res;
	}
	
	// 控制命令返回
	protected Response controlResponse(Option op) {
		Response res = new Response(op.getText(), op.getType());
		res.setData(op.getData());
		res.setSuccess(true);
		res.setService(op.getService());
		return res;
	}

	protected PokerType getPoker(String type) {
		return PokerService.getInstance().getPoker(type);
	}
	
	/**
	 * An empty name is turned into null so callers only need to test for null.
	 */
	protected String getHumanName(String type, List<Byte> cards) {
		String humanname = PokerService.getInstance().getPoker(type).getHumanName(cards);
		if (humanname == null || humanname.equals(""))
			humanname = null;
		return humanname;
	}

	protected String getTip(String s) {
		return PokerConfigUtils.INSTANCE.getTips().get(s);
	}

	/**
	 * Callers pass type 0 with a playable answer and 1 with an alternative offered inside an error
	 * answer.
	 */
	protected CardList getCardList(List<Byte> left, List<Byte> all, int type) {
		List<Card> cards = PokerService.getInstance().PokerMerge(left, all);
		CardList cardlist = new CardList();
		cardlist.setList(cards);
		cardlist.setType(type);
		return cardlist;
	}
}
