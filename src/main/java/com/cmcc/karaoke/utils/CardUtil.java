/*
 * Builds a fixed list of 54 VoiceCard objects and returns a new list on every call, so a caller
 * may shuffle or remove cards without affecting other callers.
 */
package com.cmcc.karaoke.utils;

import com.iflytek.voicegamelib.model.VoiceCard;

import java.util.ArrayList;
import java.util.List;

public class CardUtil {

	/**
	 * Cards are added in order of the second constructor argument, 1 through 13, each paired with
	 * first argument 1 to 4, giving 52 cards; index i below 52 holds (i % 4 + 1, i / 4 + 1), e.g.
	 * index 9 is (2,3).
	 */
	public static List<VoiceCard> getCards(){
		
		List<VoiceCard> cards = new ArrayList<VoiceCard>();
		//初始化接龙卡牌
		cards.add(new VoiceCard(1,1));
		cards.add(new VoiceCard(2,1));
		cards.add(new VoiceCard(3,1));
		cards.add(new VoiceCard(4,1));
		
		cards.add(new VoiceCard(1,2));
		cards.add(new VoiceCard(2,2));
		cards.add(new VoiceCard(3,2));
		cards.add(new VoiceCard(4,2));
		
		cards.add(new VoiceCard(1,3));
		cards.add(new VoiceCard(2,3));
		cards.add(new VoiceCard(3,3));
		cards.add(new VoiceCard(4,3));
		
		cards.add(new VoiceCard(1,4));
		cards.add(new VoiceCard(2,4));
		cards.add(new VoiceCard(3,4));
		cards.add(new VoiceCard(4,4));
		
		cards.add(new VoiceCard(1,5));
		cards.add(new VoiceCard(2,5));
		cards.add(new VoiceCard(3,5));
		cards.add(new VoiceCard(4,5));
		
		cards.add(new VoiceCard(1,6));
		cards.add(new VoiceCard(2,6));
		cards.add(new VoiceCard(3,6));
		cards.add(new VoiceCard(4,6));
		
		cards.add(new VoiceCard(1,7));
		cards.add(new VoiceCard(2,7));
		cards.add(new VoiceCard(3,7));
		cards.add(new VoiceCard(4,7));
		
		cards.add(new VoiceCard(1,8));
		cards.add(new VoiceCard(2,8));
		cards.add(new VoiceCard(3,8));
		cards.add(new VoiceCard(4,8));
		
		cards.add(new VoiceCard(1,9));
		cards.add(new VoiceCard(2,9));
		cards.add(new VoiceCard(3,9));
		cards.add(new VoiceCard(4,9));
		
		cards.add(new VoiceCard(1,10));
		cards.add(new VoiceCard(2,10));
		cards.add(new VoiceCard(3,10));
		cards.add(new VoiceCard(4,10));
		
		cards.add(new VoiceCard(1,11));
		cards.add(new VoiceCard(2,11));
		cards.add(new VoiceCard(3,11));
		cards.add(new VoiceCard(4,11));
		
		cards.add(new VoiceCard(1,12));
		cards.add(new VoiceCard(2,12));
		cards.add(new VoiceCard(3,12));
		cards.add(new VoiceCard(4,12));
		
		cards.add(new VoiceCard(1,13));
		cards.add(new VoiceCard(2,13));
		cards.add(new VoiceCard(3,13));
		cards.add(new VoiceCard(4,13));
		
		// The last two cards break that pattern: both use first argument 5, with second arguments
		// 14 and 15, landing at indices 52 and 53.
		cards.add(new VoiceCard(5,14));
		cards.add(new VoiceCard(5,15));
		
		return cards;
	}
}
