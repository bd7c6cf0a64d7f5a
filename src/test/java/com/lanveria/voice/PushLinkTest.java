/*
 * Runs initVoice against a PushServer on a free port and checks both sides of the link. One side
 * is the messages the TV sends, taken by type: 1 for the login and 12 for status uploads. The
 * other is what Lua receives when the server pushes messages of types 12 to 15. Setup returns only
 * once a login has arrived, so every test starts with the TV linked. tearDown closes whichever
 * server instance the test left in push. The helpers build the game's card lists and the
 * recogniser's results, and read back the QR codes written for Lua.
 */
package com.lanveria.voice;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant;
import com.lanveria.LuaSide;
import com.lanveria.Phone;
import com.lanveria.StartTVGames;
import com.lanveria.util.TVFileUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import pushserver.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The push link of initVoice against the push server stand-in, as the Lua side calls it. */
@RunWith(RobolectricTestRunner.class)
public class PushLinkTest {
	private final LuaSide lua = new LuaSide(null);
	/**
	 * Replaced by tests that restart the server on the same port, so tearDown always closes the
	 * latest one.
	 */
	private PushServer push;

	@Before
	public void initVoice() throws Exception {
		push = StartTVGames.pushServer(0);
		lua.start();
		Phone.sdkConfig("push_host=127.0.0.1", "push_port=" + push.getPort());
		lua.call("{\"method\":\"initVoice\",\"sync_\":false,\"params\":{}}");
		// Setup fails if no login message (type 1) arrives within take's 5 s.
		assertNotNull(take(1));
	}

	@After
	public void tearDown() {
		push.close();
	}

	/** The body of the next message of this type the TV sent within 5 s, or null. */
	private String take(int type) {
		// 250 polls of 20 ms give the 5 s limit.
		for (int t = 0; t < 250; t++) {
			String m = push.take(type);
			if (m != null) return m;
			lua.waitMs(20);
		}
		return null;
	}

	/**
	 * params is inserted as is and must be a JSON object.
	 */
	private void cmd(String params) {
		lua.call("{\"method\":\"GameVoiceLuaHandleEvent_\",\"sync_\":false,\"params\":" + params + "}");
	}

	/** "3:1 3:2" -> the Lua card list [{"value":3,"color":1},{"value":3,"color":2}] */
	private static String cards(String vc) {
		StringBuilder sb = new StringBuilder();
		// Tokens are split on single spaces: a double space, or a token without a colon, leaves p
		// with one element, and p[1] throws ArrayIndexOutOfBoundsException.
		for (String c : vc.split(" ")) {
			String[] p = c.split(":");
			sb.append(sb.length() == 0 ? "[" : ",").append("{\"value\":").append(p[0]).append(",\"color\":").append(p[1]).append('}');
		}
		return sb.append(']').toString();
	}

	/** The recogniser's semantic result for "a pair of v" */
	private static String pair(String text, int v) {
		// text is inserted without escaping, so it must not contain quotes or backslashes. The
		// list gives values only; the colour check in the sentence test shows the TV takes the
		// actual cards from the hand.
		return "{\"text\":\"" + text + "\",\"service\":\"poker\",\"type\":\"double\",\"data\":{\"type\":0,\"list\":[{\"value\":" + v
				+ "},{\"value\":" + v + "}],\"cost\":0}}";
	}

	private static String qr(String png) throws Exception {
		// Decodes the top-left 400 by 400 pixels of a PNG in the writeable path; a smaller image
		// makes getRGB throw.
		BufferedImage img = ImageIO.read(new File(TVFileUtil.getWriteablePath(), png));
		int[] px = img.getRGB(0, 0, 400, 400, null, 0, 400);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)))).getText();
	}

	@Test
	public void logsInUploadsTheHostStatusAndReconnects() throws Exception {
		// the login (taken in initVoice) gave a clientId: every upload carries it; each game-state hook uploads
		String status = take(12);
		// The upload carries the clientId from the login as hostPushId; status 0 is idle, before
		// any game command.
		assertTrue(status, status.contains("\"hostPushId\":\"tv1-") && status.contains("\"status\":0"));
		cmd("{\"cmd\":1}");
		assertTrue(take(12).contains("\"status\":1"));
		cmd("{\"cmd\":5}");
		assertTrue(take(12).contains("\"status\":3"));
		// the server goes away and comes back: the TV logs in again with the same uuid, appKey and package
		int port = push.getPort();
		push.close();
		lua.waitMs(200);
		push = StartTVGames.pushServer(port);
		JSONObject login = new JSONObject(take(1));
		assertTrue(login.getString("uuid").endsWith(login.getString("appKey")));
		assertEquals(org.robolectric.RuntimeEnvironment.getApplication().getPackageName(), login.getString("appPkg"));
		// After the new login the status is uploaded again without any game command.
		assertNotNull(take(12));
	}

	@Test
	public void noRetryAfterTheGameEndsWhileTheServerIsAway() throws Exception {
		int port = push.getPort();
		push.close();
		lua.waitMs(200);
		// The game is paused, stopped and destroyed while no server is listening.
		lua.controller.pause().stop().destroy();
		push = StartTVGames.pushServer(port);
		lua.waitMs(4000);
		// push gives 0 when no TV took the message: 4 s after the server came back, the TV has not
		// linked to it.
		assertEquals(0, push.push(0, ""));
	}

	@Test
	public void loginResultWritesBothQrCodesForLua() throws Exception {
		// The login in setup leads to UI_QRCODE_GEN, carrying the file names of two QR pictures,
		// downUrl and weixinUrl.
		JSONObject gen = new JSONObject(lua.waitForLuaJ("GameVoiceHandleUIEvent_", 2000));
		assertEquals("UI_QRCODE_GEN", gen.getString("UIEvent"));
		// Both QR texts are built on the push server's own address and carry the clientId tv1-…
		String base = "http://127.0.0.1:" + push.getPort() + "/qr/";
		String app = qr(gen.getString("downUrl"));
		assertTrue(app, app.startsWith(base + "app?clientId=tv1-"));
		assertEquals(GameVoiceAssistant.getDownloadAndBindQRText(), app);
		assertTrue(qr(gen.getString("weixinUrl")).startsWith(base + "wechat?clientId=tv1-"));
	}

	@Test
	public void recognisedSentencesArePlayedTippedOrHeldForTheTurn() throws Exception {
		// Two 3s, one 5, two 7s, two 9s and a 13: the hand holds pairs of 3, 7 and 9, but not of
		// 5.
		String hand = cards("3:1 3:2 5:1 7:1 7:3 9:2 9:4 13:3");
		cmd("{\"cmd\":3,\"myAllCards\":" + hand + ",\"lastOutCards\":[],\"playerPostion\":1,\"playTime\":30}");
		// Drains the events of the turn start, so only what recognition causes is counted below.
		lua.luaj("GameVoiceHandleVoiceEvent_", 100);
		// in my turn: CHOSE at once, FIRE a second later, with the hand's own cards
		push.push(12, pair("对三", 3));
		List<String> voice = lua.luaj("GameVoiceHandleVoiceEvent_", 2500);
		assertEquals(voice.toString(), 2, voice.size());
		// Colour 2 in the CHOSE event shows that the hand's own 3:2 was taken, since the
		// recognised pair gives values only.
		assertTrue(voice.get(0), voice.get(0).startsWith("{\"eventType\":\"CHOSE\"") && voice.get(0).contains("\\\"color\\\":2"));
		assertTrue(voice.get(1), voice.get(1).startsWith("{\"eventType\":\"FIRE\""));
		// a pair the hand lacks: a tip (UI_WARNING), nothing played
		lua.luaj("GameVoiceHandleUIEvent_", 0);
		push.push(12, pair("对五", 5));
		// The hand has one 5, so Lua gets a TIP plus a warning that there is no pair of 5,
		// suggesting the pair of 3 it does hold.
		assertTrue(lua.luaj("GameVoiceHandleVoiceEvent_", 500).get(0).startsWith("{\"eventType\":\"TIP\""));
		assertTrue(lua.luaj("GameVoiceHandleUIEvent_", 0).contains("{\"UIEvent\":\"UI_WARNING\",\"param\":[\"您没有一对5\",\"您可以出一对3\"]}"));
		// outside my turn: held; my next turn plays it if it beats the last play, else tips
		cmd("{\"cmd\":4,\"myAllCards\":" + hand + "}");
		push.push(12, pair("对七", 7));
		assertTrue(lua.luaj("GameVoiceHandleVoiceEvent_", 500).isEmpty());
		// The last play is a pair of 4s, which the held pair of 7s beats, so the held sentence is
		// fired with its spoken text.
		cmd("{\"cmd\":3,\"myAllCards\":" + hand + ",\"lastOutCards\":" + cards("4:1 4:2") + ",\"playerPostion\":2,\"playTime\":30}");
		voice = lua.luaj("GameVoiceHandleVoiceEvent_", 2500);
		assertEquals(1, voice.size());
		assertTrue(voice.get(0), voice.get(0).startsWith("{\"eventType\":\"FIRE\"") && voice.get(0).contains("对七"));
		cmd("{\"cmd\":4,\"myAllCards\":" + hand + "}");
		push.push(12, pair("对九", 9));
		assertTrue(lua.luaj("GameVoiceHandleVoiceEvent_", 500).isEmpty());
		// Against a pair of 13s the held pair of 9s loses, so the turn ends in a TIP saying the
		// cards cannot beat the previous play.
		cmd("{\"cmd\":3,\"myAllCards\":" + hand + ",\"lastOutCards\":" + cards("13:1 13:2") + ",\"playerPostion\":2,\"playTime\":30}");
		assertEquals("[{\"eventType\":\"TIP\",\"VoiceTips\":\"[你出的牌打不过上家, 请重说一下吧]\",\"text\":\"对九\"}]",
				lua.luaj("GameVoiceHandleVoiceEvent_", 1500).toString());
	}

	@Test
	public void weixinAgentAndDisconnectMessages() throws Exception {
		// Drains the UI events the login caused, such as UI_QRCODE_GEN, so the lists below start
		// empty.
		lua.luaj("GameVoiceHandleUIEvent_", 100);
		// bindOk on type 13 ends with a UI event of connectType 2.
		push.push(13, "{\"type\":\"bindOk\"}");
		List<String> ui = lua.luaj("GameVoiceHandleUIEvent_", 300);
		assertTrue(ui.toString(), ui.get(ui.size() - 1).contains("\"connectType\":2"));
		// Discards the pending status upload, so the next take(12) sees the one the agent's
		// arrival causes.
		take(12);
		// An online agent action on type 14 shows as a connection of connectType 1 and causes a
		// status upload.
		push.push(14, "{\"type\":\"agent2tv\",\"data\":{\"from\":\"agent\",\"identify\":\"p1\",\"agentAction\":\"ACTION_ONLINE\"}}");
		assertTrue(lua.luaj("GameVoiceHandleUIEvent_", 300).get(0).contains("\"connectType\":1"));
		assertNotNull(take(12));
		push.push(14, "{\"type\":\"agent2tv\",\"data\":{\"from\":\"agent\",\"identify\":\"p1\",\"agentAction\":\"ACTION_CONFIRM\"}}");
		// ACTION_CONFIRM reaches Lua as a SUBMIT voice event.
		assertTrue(lua.luaj("GameVoiceHandleVoiceEvent_", 300).get(0).startsWith("{\"eventType\":\"SUBMIT\""));
		// a malformed count is dropped; the link goes on
		push.push(15, "{\"count\":");
		push.push(15, "{\"count\":0}");
		// count 0 gives UI_AGENT_DISCONNECT with that count as its param.
		assertEquals("[{\"UIEvent\":\"UI_AGENT_DISCONNECT\",\"param\":[0]}]", lua.luaj("GameVoiceHandleUIEvent_", 300).toString());
		// a WeChat error shows; only 30007 (unbound) brings the QR code back
		push.push(13, "{\"type\":\"error\",\"data\":{\"errorCode\":\"30001\",\"errorDesc\":\"busy\"}}");
		ui = lua.luaj("GameVoiceHandleUIEvent_", 300);
		// Error 30001 gives two UI events; the second carries the description and the line
		// 错误码：30001.
		assertEquals(ui.toString(), 2, ui.size());
		assertTrue(ui.get(1).contains("[\"busy\",\"错误码：30001\"]"));
		push.push(13, "{\"type\":\"error\",\"data\":{\"errorCode\":\"30007\",\"errorDesc\":\"unbound\"}}");
		ui = lua.luaj("GameVoiceHandleUIEvent_", 300);
		// 30007 ends with UI_QRCODE_GEN, so the QR code is shown again.
		assertTrue(ui.toString(), ui.get(ui.size() - 1).contains("UI_QRCODE_GEN"));
		// None of the WeChat messages caused a voice event.
		assertNull(lua.waitForLuaJ("GameVoiceHandleVoiceEvent_", 10));
	}
}
