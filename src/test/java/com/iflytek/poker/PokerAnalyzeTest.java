package com.iflytek.poker;

import com.iflytek.app.GlobalContext;
import com.iflytek.poker.utils.PokerConfigUtils;
import com.iflytek.voicegamelib.model.VoiceCard;
import com.iflytek.voicegamelib.model.VoiceEvent;
import com.iflytek.voicegamelib.model.VoiceEvent.EventType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * PokerAnalyze.handleVoice as GameVoiceController.handleVEForPoker calls it: host state, the recogniser's
 * semantic JSON, the last play and the hand (client values: 1=A .. 13=K, 14/15 jokers).
 */
@RunWith(RobolectricTestRunner.class)
public class PokerAnalyzeTest {
	static final List<VoiceCard> NONE = new ArrayList<VoiceCard>();

	/** Cards with suits 1..4 in turn (jokers 5). */
	public static List<VoiceCard> cards(int... values) {
		List<VoiceCard> list = new ArrayList<VoiceCard>();
		for (int i = 0; i < values.length; i++) {
			list.add(new VoiceCard(values[i] >= 14 ? 5 : i % 4 + 1, values[i]));
		}
		return list;
	}

	static String said(String type, int... values) {
		StringBuilder list = new StringBuilder();
		for (int v : values) {
			list.append(list.length() > 0 ? "," : "").append("{\"value\":").append(v).append("}");
		}
		return "{\"text\":\"" + type + "\",\"service\":\"poker\",\"type\":\"" + type + "\""
				+ (values.length > 0 ? ",\"data\":{\"type\":0,\"list\":[" + list + "],\"cost\":0}}" : "}");
	}

	static VoiceEvent handle(int state, String json, List<VoiceCard> last, List<VoiceCard> hand) {
		VoiceEvent event = new PokerAnalyze().handleVoice(state, json, last, hand);
		System.out.println(json + "\n  last " + last + " hand " + hand + "\n  -> " + event.getEventType() + " " + event);
		return event;
	}

	@Before
	public void setUp() {
		GlobalContext.setAppInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void ownLeadPlaysTheHandsCards() {
		VoiceEvent pair = handle(2, said("double", 5, 5), NONE, cards(3, 5, 5, 9, 13));
		assertEquals(EventType.CARD, pair.getEventType());
		assertEquals("[3:5, 2:5]", pair.getCards().toString());
		VoiceEvent tripleSingle = handle(2, said("triple_with_single", 3, 7, 7, 7), NONE, cards(3, 7, 7, 7, 9));
		assertEquals("[4:7, 3:7, 2:7, 1:3]", tripleSingle.getCards().toString());
		List<VoiceCard> hand = cards(3, 9, 10, 11, 12, 13, 1);
		assertEquals("[2:9, 3:10, 4:11, 1:12, 2:13]", handle(2, said("single_straight", 9, 10, 11, 12, 13), NONE, hand).getCards().toString());
		VoiceEvent down = handle(2, said("single_straight", 13, 12, 11, 10, 9), NONE, hand);
		assertEquals(EventType.CARD, down.getEventType());
		assertEquals("[2:9, 3:10, 4:11, 1:12, 2:13]", down.getCards().toString());
		VoiceEvent twoInRun = handle(2, said("single_straight", 10, 11, 12, 13, 1, 2), NONE, cards(3, 10, 11, 12, 13, 1, 2));
		assertEquals(EventType.TIP, twoInRun.getEventType());
	}

	@Test
	public void followingBeatsTheLastPlayOrTips() {
		VoiceEvent bomb = handle(2, said("bomb", 6, 6, 6, 6), cards(9, 9), cards(3, 6, 6, 6, 6, 8));
		assertEquals(EventType.CARD, bomb.getEventType());
		assertEquals(4, bomb.getCards().size());
		VoiceEvent jokers = handle(2, said("joker_bomb"), cards(5, 5, 5, 5), cards(3, 4, 14, 15));
		assertEquals(EventType.CARD, jokers.getEventType());
		assertEquals("[5:14, 5:15]", jokers.getCards().toString());
		VoiceEvent smaller = handle(2, said("double", 5, 5), cards(10, 10), cards(3, 5, 5, 12, 12));
		assertEquals(EventType.TIP, smaller.getEventType());
		assertEquals("[您的牌大不过上家, 您可以出一对Q]", java.util.Arrays.toString(smaller.getVoiceTips()));
	}

	@Test
	public void controlsMissingCardsAndRobbing() {
		VoiceEvent pass = handle(2, "{\"text\":\"不要\",\"service\":\"control\",\"type\":\"pass\"}", cards(9, 9), cards(3, 5, 5));
		assertEquals(EventType.PASS, pass.getEventType());
		VoiceEvent missing = handle(2, said("double", 8, 8), NONE, cards(3, 5, 5, 9, 13));
		assertEquals(EventType.TIP, missing.getEventType());
		assertEquals("[您没有一对8, 您可以出一对5]", java.util.Arrays.toString(missing.getVoiceTips()));
		// GameVoiceController turns a card event in the robbing state into the noGame tip.
		VoiceEvent robbing = handle(1, said("double", 5, 5), NONE, cards(3, 5, 5));
		assertEquals(EventType.CARD, robbing.getEventType());
		assertTrue(PokerConfigUtils.INSTANCE.getTips().get("noGame_1").length() > 0);
	}
}
