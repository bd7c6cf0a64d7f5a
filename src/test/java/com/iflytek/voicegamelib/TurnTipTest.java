/*
 * Checks two card-analysis helpers under Robolectric, using hands built by cards(..) and listed
 * out of order. compareLastCardsAndMineCards must say whether the second list beats the first. The
 * before-turn tip must name a play only when the hand holds one that beats the last cards.
 */
package com.iflytek.voicegamelib;

import com.iflytek.app.GlobalContext;
import com.iflytek.voicegamelib.analyzeCard.AnalyzeHelper;
import com.iflytek.voicegamelib.utils.BeforeOutCardTipData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.iflytek.poker.PokerAnalyzeTest.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The before-turn tip and the idle play re-check, for lists in any order.
 */
@RunWith(RobolectricTestRunner.class)
public class TurnTipTest {
	@Test
	public void compareLastCardsAndMineCards() {
		// Both hands are a triple with one single, and the single is out of place in each list:
		// 6-5-6-6 is played and 4-9-9-9 answers. The higher triple wins, so the result is true.
		boolean tripleOverTriple = AnalyzeHelper.compareLastCardsAndMineCards(cards(6, 5, 6, 6), cards(4, 9, 9, 9));
		// A pair is played and the answer is a triple with one: a different shape and count, so it
		// does not beat the pair.
		boolean tripleOverPair = AnalyzeHelper.compareLastCardsAndMineCards(cards(5, 5), cards(6, 5, 6, 6));
		// Four of a kind with two singles on both sides, and in mine's list the singles come
		// first; the assertion expects mine to win.
		boolean fourWithTwo = AnalyzeHelper.compareLastCardsAndMineCards(cards(13, 13, 13, 13, 3, 4), cards(3, 4, 1, 1, 1, 1));
		System.out.println("666+5 < 999+4: " + tripleOverTriple + ", 6566 over 55: " + tripleOverPair + ", AAAA+34 over KKKK+34: " + fourWithTwo);
		assertTrue(tripleOverTriple);
		assertFalse(tripleOverPair);
		assertTrue(fourWithTwo);
	}

	@Test
	public void beforeTurnTip() {
		// Sets the shared application first, so it is in place before the tip data is read.
		GlobalContext.setAppInstance(RuntimeEnvironment.getApplication());
		BeforeOutCardTipData tip = BeforeOutCardTipData.readData(RuntimeEnvironment.getApplication());
		String straight = tip.getShowTipText(cards(3, 4, 5, 6, 7), cards(3, 8, 9, 10, 11, 12, 13));
		// The hand 3-8 holds straights, but none of them is above 9-K, so no tip is returned:
		// null.
		String none = tip.getShowTipText(cards(9, 10, 11, 12, 13), cards(3, 4, 5, 6, 7, 8));
		System.out.println("tip over 34567: " + straight + "; over 9-K with 3-8: " + none);
		assertEquals("您可以尝试说：“顺子”", straight);
		assertNull(none);
	}
}
