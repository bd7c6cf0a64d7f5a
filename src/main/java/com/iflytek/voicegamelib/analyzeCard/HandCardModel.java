/*
 * A group of cards from a hand, tagged with the structure it forms; GameCardData keeps its repeat,
 * series and single groups as lists of these.
 */
package com.iflytek.voicegamelib.analyzeCard;

import com.iflytek.voicegamelib.model.VoiceCard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: HandCardModel.java
 * @Description: 手牌分类模型，根据结构可分为 炸弹，三张，两张，以及连续牌
 */
public class HandCardModel implements Serializable{

	public enum Model
	{
		JOKERBOMB,BOMB ,TRIPLE, DOUBLE, SERIES, SINGLE
	}
	
	private List<VoiceCard> cardList = new ArrayList<VoiceCard>();
	public final Model mod;
	
	public HandCardModel(Model mod, List<VoiceCard> cardList) {
		super();
		this.mod = mod;
		// Copies the given cards into this group's own list.
		this.cardList.addAll(cardList);
	}
	
	public HandCardModel(VoiceCard card) {
		mod = Model.SINGLE;
		cardList.add(card);
	}

	public List<VoiceCard> getCardList() {
		// Returns the internal list rather than a copy, so changes made by callers alter this
		// group.
		return cardList;
	}

	@Override
	public String toString() {
		StringBuilder sB = new StringBuilder();
		for (VoiceCard vc : cardList) {
			sB.append("[").append(vc.getValue()).append("]");
		}
		// Prints each card's value in brackets after the model name.
		return "{mod=" + mod + ", card=" + sB.toString() + "}";
	}


}
