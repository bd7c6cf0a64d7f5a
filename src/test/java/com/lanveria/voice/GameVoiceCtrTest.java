/*
 * Drives the voice layer only through the JSON calls the Lua side makes. Each test starts LuaSide,
 * sets the SDK's push address with Phone.sdkConfig and sends initVoice, always in that order. It
 * then sends GameVoiceLuaHandleEvent_ commands or phone lines and checks the callbacks Lua
 * receives, the SDK's host status and what reaches the phone. A Phone is only created after
 * initVoice, since initVoice opens the phone server. Most tests point the push link at port 9,
 * where no push server answers; phoneFireSendsTheChosenCardsOnce starts a PushServer to inject
 * recognition results. tearDown closes whatever phone and push server a test left open.
 */
package com.lanveria.voice;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.iflytek.log.Logger;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant;
import com.lanveria.LuaSide;
import com.lanveria.Phone;
import com.lanveria.StartTVGames;
import com.lanveria.util.MD5Util;
import com.lanveria.util.TVFileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import javax.imageio.ImageIO;

import pushserver.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Voice play started by initVoice, as the Lua side calls it. */
@RunWith(RobolectricTestRunner.class)
public class GameVoiceCtrTest {
	/**
	 * HAND holds 8 through 13 in a row, so it can answer STRAIGHT, the five-card run 3 to 7, with
	 * a higher straight; that is why the before-turn tip in the game-state test names a straight.
	 */
	static final String HAND = "[{\"value\":3,\"color\":1},{\"value\":8,\"color\":2},{\"value\":9,\"color\":1},"
			+ "{\"value\":10,\"color\":1},{\"value\":11,\"color\":3},{\"value\":12,\"color\":1},{\"value\":13,\"color\":4}]";
	static final String STRAIGHT = "[{\"value\":3,\"color\":2},{\"value\":4,\"color\":1},{\"value\":5,\"color\":1},"
			+ "{\"value\":6,\"color\":3},{\"value\":7,\"color\":1}]";
	/**
	 * JUnit makes a new test instance for each test method, so every test starts from a fresh
	 * LuaSide.
	 */
	private final LuaSide lua = new LuaSide(null);
	/**
	 * Set only by tests that need them, so tearDown closes each only when it is not null.
	 */
	private PushServer push;
	private Phone phone;

	/** Starts TVGames and voice, the push link pointed at port (or at a closed loopback port). */
	private void initVoice(int pushPort) throws Exception {
		lua.start();
		// Set before initVoice so that the voice start uses this push address.
		Phone.sdkConfig("push_host=127.0.0.1", "push_port=" + pushPort);
		lua.call("{\"method\":\"initVoice\",\"sync_\":false,\"params\":{}}");
		// With sync_ false the call returns before the voice start is done, hence the fixed 300 ms
		// wait before callers check its effects.
		lua.waitMs(300);
	}

	/**
	 * params is spliced in unescaped and must already be a JSON object.
	 */
	private void cmd(String params) {
		lua.call("{\"method\":\"GameVoiceLuaHandleEvent_\",\"sync_\":false,\"params\":" + params + "}");
	}

	/** HostStatus's state: 0 idle, 1 robbing, 2 playing, 3 over */
	private static int hostStatus() {
		return GameVoiceAssistant.getGameVoiceController().getHostStatus().getHostStatus();
	}

	@After
	public void tearDown() throws Exception {
		if (phone != null) phone.close();
		if (push != null) push.close();
	}

	@Test
	public void initVoiceStartsVoiceAndThePhoneServer() throws Exception {
		lua.start();
		// Before initVoice the service is already reported present, but there is no voice code
		// yet: the call answers an empty string.
		assertEquals("{\"result\":true}", lua.call("{\"method\":\"HasVoiceService\",\"sync_\":true,\"params\":{}}"));
		assertEquals("", lua.call("{\"method\":\"VoiceCode_\",\"sync_\":true,\"params\":{}}"));
		Phone.sdkConfig("push_host=127.0.0.1", "push_port=9");
		lua.call("{\"method\":\"initVoice\",\"sync_\":false,\"params\":{}}");
		lua.waitMs(300);
		// initVoice wrote the QR picture whose file name comes back as downUrl.
		assertTrue(lua.call("{\"method\":\"VoiceCode_\",\"sync_\":true,\"params\":{}}").contains("downUrl"));
		// A phone connecting is what Lua hears as UI_AGENT_CONNECT, which shows initVoice also
		// opened the phone server.
		phone = new Phone(null);
		assertTrue(lua.luaj("GameVoiceHandleUIEvent_", 300).get(0).contains("UI_AGENT_CONNECT"));
	}

	@Test
	public void gameStateReachesTheSdkAndTheBeforeTurnTipLua() throws Exception {
		// Port 9 has no push server behind it, so only the Lua callbacks and the SDK's host status
		// are checked.
		initVoice(9);
		// no SwitchGame yet: Doudizhu, the SDK's default
		cmd("{\"cmd\":3,\"myAllCards\":" + HAND + ",\"lastOutCards\":" + STRAIGHT + ",\"playerPostion\":2,\"playTime\":30}");
		// HAND can beat the straight just played, so the tip suggests saying a straight; the same
		// command moves the host status to playing (2).
		assertEquals("{\"UIEvent\":\"UI_TIP\",\"param\":[\"您可以尝试说：“顺子”\"]}", lua.luaj("GameVoiceHandleUIEvent_", 100).get(0));
		assertEquals(2, hostStatus());
		// cmd 4 ends the turn, hiding the tip and returning to idle; cmd 1 and cmd 5 then give
		// robbing and over.
		cmd("{\"cmd\":4,\"myAllCards\":" + HAND + "}");
		assertTrue(lua.luaj("GameVoiceHandleUIEvent_", 100).get(0).contains("UI_HIDE"));
		assertEquals(0, hostStatus());
		cmd("{\"cmd\":1}");
		assertEquals(1, hostStatus());
		cmd("{\"cmd\":5}");
		assertEquals(3, hostStatus());
		// Dezhou gives no card tips; an unknown command and game id change nothing
		cmd("{\"cmd\":6,\"gameId\":204}");
		cmd("{\"cmd\":9}");
		cmd("{\"cmd\":6,\"gameId\":7}");
		// After the switch to game 204, cmd 3 still sets the playing status but no UI tip reaches
		// Lua, which shows that the two later inputs did not switch the game back.
		cmd("{\"cmd\":3,\"myAllCards\":" + HAND + ",\"lastOutCards\":" + STRAIGHT + "}");
		assertEquals(2, hostStatus());
		assertTrue(lua.luaj("GameVoiceHandleUIEvent_", 100).isEmpty());
	}

	@Test
	public void phoneKeysRecordingAndMessages() throws Exception {
		initVoice(9);
		phone = new Phone(null);
		assertTrue(lua.luaj("GameVoiceHandleUIEvent_", 200).get(0).contains("UI_AGENT_CONNECT"));
		// A phone key line reaches Lua twice: unchanged as ControlerEvent_ and as an Android
		// key-down event.
		phone.send("{\"key\":21}");
		assertEquals("{\"key\":21}", lua.luaj("ControlerEvent_", 200).get(0));
		assertNotNull(lua.waitFor("NativeEvent.onAndroidKeyDown", 1000));
		// audio reaches the recogniser only while recording
		phone.audio(1600);
		phone.send("{\"voice\":1}");
		phone.audio(1600);
		phone.audio(1600);
		lua.waitMs(200);
		phone.send("{\"voice\":0}");
		// Only the two buffers sent between voice:1 and voice:0 are counted: they make up the 6400
		// bytes in the warning, 3200 each, and give the two volume events. The recogniser always
		// ends with code 20005, which is the warning's second line.
		List<String> ui = lua.luaj("GameVoiceHandleUIEvent_", 800);
		assertEquals(ui.toString(), "[{\"UIEvent\":\"UI_RECORD_START\",\"param\":[]}, {\"UIEvent\":\"UI_RECORD_VOLUME\",\"param\":[20]}, "
				+ "{\"UIEvent\":\"UI_RECORD_VOLUME\",\"param\":[20]}, {\"UIEvent\":\"UI_RECORD_END\",\"param\":[]}, "
				+ "{\"UIEvent\":\"UI_WARNING\",\"param\":[\"nothing recognised (6400 bytes of audio)\\n20005\"]}]", ui.toString());
		// voice:-1 cancels: Lua gets a CANCEL voice event from controller 1, and a UI_RECORD_END
		// that names the controller instead of carrying a param list.
		phone.send("{\"voice\":-1}");
		assertEquals("{\"controler\":1,\"eventType\":\"CANCEL\"}", lua.luaj("GameVoiceHandleVoiceEvent_", 200).get(0));
		assertEquals("[{\"UIEvent\":\"UI_RECORD_END\",\"controler\":1}]", lua.luaj("GameVoiceHandleUIEvent_", 10).toString());
		// All three voice lines were also passed on unchanged as controller events.
		assertEquals("[{\"voice\":1}, {\"voice\":0}, {\"voice\":-1}]", lua.luaj("ControlerEvent_", 10).toString());
		// a line that is not JSON is dropped; Lua's message reaches the phone
		phone.send("not json");
		phone.send("{\"key\":22}");
		assertEquals("[{\"key\":22}]", lua.luaj("ControlerEvent_", 300).toString());
		// The answer counts the phones the message went to: one connected phone gives sent 1, and
		// that phone receives the params object as its line.
		assertEquals("{\"sent\":1}", lua.call("{\"method\":\"SendToController_\",\"sync_\":true,\"params\":{\"to\":\"phone\"}}"));
		assertNotNull(phone.waitFor("{\"to\":\"phone\"}", 1000));
		// Closing the phone reaches Lua as UI_AGENT_DISCONNECT; phone is then cleared so tearDown
		// does not close it twice.
		phone.close();
		phone = null;
		assertTrue(lua.luaj("GameVoiceHandleUIEvent_", 300).get(0).contains("UI_AGENT_DISCONNECT"));
	}

	@Test
	public void phoneFireSendsTheChosenCardsOnce() throws Exception {
		// A push server on a free port, so that recognition results can be pushed to the TV as
		// messages of type 12.
		push = StartTVGames.pushServer(0);
		initVoice(push.getPort());
		phone = new Phone(null);
		// A Fire from the phone before anything was recognised gives no voice event.
		phone.send("{\"action\":\"DDZ_Fire\"}");
		cmd("{\"cmd\":3,\"myAllCards\":[{\"value\":5,\"color\":1},{\"value\":5,\"color\":2},{\"value\":9,\"color\":1}],\"lastOutCards\":[]}");
		assertTrue(lua.luaj("GameVoiceHandleVoiceEvent_", 300).isEmpty());
		// push gives 0 while no TV is linked to take the message, so this retries every 50 ms, for
		// up to 5 s, until the TV's login is done.
		for (int t = 0; t < 100 && push.push(12, "{\"text\":\"对五\",\"service\":\"poker\",\"type\":\"double\","
				+ "\"data\":{\"type\":0,\"list\":[{\"value\":5},{\"value\":5}],\"cost\":0}}") == 0; t++) lua.waitMs(50);
		// The recognised pair of fives is chosen from the hand at once.
		assertTrue(lua.waitForLuaJ("GameVoiceHandleVoiceEvent_", 2000).contains("CHOSE"));
		// The phone's Fire plays the chosen cards: within 1.5 s exactly one FIRE arrives, marked
		// as coming from controller 1.
		phone.send("{\"action\":\"DDZ_Fire\"}");
		List<String> voice = lua.luaj("GameVoiceHandleVoiceEvent_", 1500);
		assertEquals(voice.toString(), 1, voice.size());
		assertTrue(voice.get(0).startsWith("{\"controler\":1,\"eventType\":\"FIRE\""));
		// a phone agent's menu pad key (push message 14) reaches the game as the menu key
		push.push(14, "{\"type\":\"agent2tv\",\"data\":{\"from\":\"agent\",\"identify\":\"p1\",\"agentAction\":\"DPAD_MENU\"}}");
		// 82 is Android's KEYCODE_MENU.
		assertTrue(lua.waitFor("NativeEvent.onAndroidKeyDown", 1000).contains("keyCode = 82"));
	}

	@Test
	public void pauseAndResumeTellThePhone() throws Exception {
		initVoice(9);
		phone = new Phone(null);
		// Here resume follows pause at once; the phone is told GameState 1 on pause and 0 on
		// resume.
		lua.controller.pause().resume();
		lua.waitMs(300);
		assertNotNull(phone.waitFor("{\"GameState\":1}", 1000));
		assertNotNull(phone.waitFor("{\"GameState\":0}", 1000));
		assertEquals("{\"sent\":1}", lua.call("{\"method\":\"SendToController_\",\"sync_\":true,\"params\":{}}"));
		// This time 300 ms pass before the resume, long enough for the phone server to close; the
		// new Phone can connect only because resume opened the server again.
		lua.controller.pause();
		lua.waitMs(300);
		lua.controller.resume();
		phone = new Phone(null);
		// the long pause closed the server (and the first phone); a phone connects again
		assertEquals(2, lua.luaj("GameVoiceHandleUIEvent_", 300).size());
	}

	@Test
	public void voiceCodeIsTheDownloadAndBindQr() throws Exception {
		initVoice(9);
		String ret = lua.call("{\"method\":\"VoiceCode_\",\"sync_\":true,\"params\":{}}");
		// No push server answers here, so this is the text the SDK holds before any login.
		String text = GameVoiceAssistant.getDownloadAndBindQRText();
		// The file is named after the MD5 of the QR text, so the same text always maps to the same
		// PNG in the writeable path.
		assertEquals("{\"downUrl\":\"" + MD5Util.getStringMD5String(text) + ".png\"}", ret);
		BufferedImage img = ImageIO.read(new File(TVFileUtil.getWriteablePath(), MD5Util.getStringMD5String(text) + ".png"));
		// Reads the top-left 400 by 400 pixels for ZXing to decode, so the PNG must be at least
		// that large.
		int[] px = img.getRGB(0, 0, 400, 400, null, 0, 400);
		assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)))).getText());
	}

	@Test
	public void debugConfigSetsLogAndPushAddress() throws Exception {
		// A plain ServerSocket on a free loopback port, used only to see whether the TV dials the
		// configured push address; a backlog of 1 is enough for that one connection.
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		// accept throws SocketTimeoutException after 5 s, which fails the test if the TV never
		// connects.
		server.setSoTimeout(5000);
		lua.start();
		Phone.sdkConfig("log=true", "push_host=127.0.0.1", "push_port=" + server.getLocalPort());
		lua.call("{\"method\":\"initVoice\",\"sync_\":false,\"params\":{}}");
		lua.waitMs(300);
		Socket tv = server.accept();
		// log=true in the same sdkConfig call turned the SDK's logger on.
		assertTrue(Logger.logFlag);
		tv.close();
		server.close();
	}
}
