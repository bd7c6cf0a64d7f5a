package com.iflytek.tvgamesdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import com.cmcc.karaoke.plugin.IPlugin;
import com.iflytek.aichang.plugin.Plugin;
import com.iflytek.aichang.plugin.PluginManagerFactory;

import com.iflytek.app.GlobalContext;
import com.iflytek.pluginyudian.YuDianAgent;
import com.iflytek.tmallrecorder.TmallRecorder;
import com.iflytek.tvgamesdk.plugin.PluginProvider;
import com.iflytek.tvgamesdk.plugin.PluginProviderFactory;
import com.iflytek.tvgamesdk.plugin.VoiceServiceWrapper;
import com.iflytek.tvgamesdk.sdk.GameVoiceAssistant;
import com.lanveria.AllJoynPhone;
import com.lanveria.LuaSide;
import com.lanveria.Phone;
import com.lanveria.StartTVGames;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The voice SDK's own UI, its AllJoyn phone agent, plugin agent and karaoke recorder, after initVoice. */
@RunWith(RobolectricTestRunner.class)
public class SdkUiAndAgentsTest {
	private static final String ONLINE = "{\"from\":\"agent\",\"identify\":\"p1\",\"agentAction\":\"ACTION_ONLINE\"}";
	private LuaSide lua;

	private void startVoice() throws Exception {
		lua = new LuaSide(null);
		lua.start();
		lua.call("{\"method\":\"CloseStartScreen\",\"sync_\":false}");
		// the game's window shows (its first frame): the guide pops up over it
		while (!lua.controller.get().getWindow().getDecorView().isAttachedToWindow()) lua.waitMs(10);
		Phone.sdkConfig("push_host=127.0.0.1", "push_port=9"); // the push link stays on this machine
		lua.call("{\"method\":\"initVoice\",\"sync_\":false,\"params\":{}}");
		lua.waitMs(500);
	}

	/** Lua's game state (an async call: it runs on the UI thread). */
	private void gameState(String params) {
		lua.call("{\"method\":\"GameVoiceLuaHandleEvent_\",\"sync_\":false,\"params\":" + params + "}");
		lua.waitMs(50);
	}

	private static String agent(String action) {
		return "{\"from\":\"agent\",\"identify\":\"p1\",\"agentAction\":\"" + action + "\"}";
	}

	/** Waits for GameVoiceHandleUIEvent_ of the UI event name; returns its JSON or null. */
	private JSONObject uiEvent(String name, long ms) throws Exception {
		for (String e; (e = lua.waitForLuaJ("GameVoiceHandleUIEvent_", ms)) != null; ) {
			if (new JSONObject(e).getString("UIEvent").equals(name)) return new JSONObject(e);
		}
		return null;
	}

	/** Presses a key n times, as a user does (a frame between presses). */
	private void press(int key, int n) {
		for (int i = 0; i < n; i++) {
			lua.key(key, false);
			lua.waitMs(20);
		}
	}

	private void shows(String text, boolean shown) {
		String screen = lua.screen();
		assertEquals(screen, shown, screen.contains(text));
	}

	@After
	public void destroy() {
		// the game's end releases the SDK (its agents and the AllJoyn watchers)
		if (lua != null) lua.controller.pause().stop().destroy();
	}

	@Test
	public void defaultUiShowsEventTextsAndGuideStepsWithDpad() throws Exception {
		startVoice();
		GameVoiceAssistant.useDefaultAlertUi();
		gameState("{\"cmd\":3,\"myAllCards\":[{\"value\":3,\"color\":1},{\"value\":8,\"color\":2},{\"value\":9,\"color\":1},{\"value\":10,\"color\":1},{\"value\":11,\"color\":3},{\"value\":12,\"color\":1},{\"value\":13,\"color\":4}],"
				+ "\"lastOutCards\":[{\"value\":3,\"color\":2},{\"value\":4,\"color\":1},{\"value\":5,\"color\":1},{\"value\":6,\"color\":3},{\"value\":7,\"color\":1}],"
				+ "\"playerPostion\":2,\"playTime\":30}");
		String tip = uiEvent("UI_TIP", 2000).getJSONArray("param").getString(0);
		shows("#iflytek_tv_warning_content \"" + tip + "\"", true);

		GameVoiceAssistant.showQRDialog(5);
		shows("ImageView #iflytek_tv_qrcode_weixin [image 400x400]", true);

		GameVoiceAssistant.showGuide(lua.controller.get(), true);
		lua.waitMs(50);
		shows("#iflytek_tv_guild_image [#C62828]", true);
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		shows("#iflytek_tv_guild_image [#EF6C00]", true);
		press(KeyEvent.KEYCODE_DPAD_RIGHT, 5);
		String last = lua.screen();
		assertTrue(last.contains("#iflytek_tv_guild_image [#6A1B9A]") && last.contains("Button #iflytek_tv_guild_startgame"));
		press(KeyEvent.KEYCODE_DPAD_CENTER, 1);
		shows("iflytek_tv_guild_image", false);
	}

	@Test
	public void defaultUiRules() throws Exception {
		startVoice();
		try {
			GameVoiceAssistant.useDefaultUI(null, true);
			fail();
		} catch (RuntimeException e) {
			assertEquals("setFloatView can not be null", e.getMessage());
		}
		GameVoiceAssistant.useDefaultAlertUi();
		// help: shown for its time, at most once a day
		GameVoiceAssistant.showHelpDialog(1);
		shows("#iflytek_tv_float_help", true);
		lua.waitMs(1100);
		shows("#iflytek_tv_float_help", false);
		GameVoiceAssistant.showHelpDialog(1);
		shows("#iflytek_tv_float_help", false);
		// a panel shown to stay up (-1) is not closed by the timer of the one shown before it
		GameVoiceAssistant.showQRDialog(1);
		GameVoiceAssistant.showQRDialog(-1);
		lua.waitMs(1100);
		shows("#iflytek_tv_qrcode_weixin", true);
		// the volume a phone reports picks the wave image: below 2, 2..10, 11..21, 22 and up, and back down
		AllJoynPhone phone = new AllJoynPhone(null);
		phone.send(agent("ACTION_RECORD_START"));
		lua.waitMs(50);
		shows("#iflytek_tv_volume_saywant_img \"请说出您的命令\"", true);
		int[] volume = {1, 2, 11, 40, 0};
		String[] wave = {"[#E3F2FD]", "[#90CAF9]", "[#42A5F5]", "[#1565C0]", "[#E3F2FD]"};
		for (int i = 0; i < volume.length; i++) {
			phone.send("{\"from\":\"agent\",\"identify\":\"p1\",\"agentAction\":\"ACTION_RECORD_VOLUME\",\"recordVolume\":" + volume[i] + "}");
			lua.waitMs(50);
			shows("#iflytek_tv_volume_wave_img " + wave[i], true);
		}
		// a play heard in the rob turn: a warning of two texts takes the two-line panel
		gameState("{\"cmd\":1}");
		phone.send("{\"from\":\"agent\",\"identify\":\"p1\",\"agentAction\":\"ACTION_ERROR\",\"voiceEventEx\":"
				+ "{\"text\":\"对五\",\"service\":\"poker\",\"type\":\"double\",\"data\":{\"type\":0,\"list\":[{\"value\":5},{\"value\":5}],\"cost\":0}}}");
		lua.waitMs(300);
		shows("#iflytek_tv_errorinfo_title \"还没到出牌的时候\"", true);
	}

	@Test
	public void allJoynPhoneMessagesHaveEffectsAndBroadcastsDecode() throws Exception {
		startVoice();
		gameState("{\"cmd\":1}");
		AllJoynPhone phone = new AllJoynPhone(null);
		phone.send(agent("ACTION_PING"));
		phone.send(ONLINE);
		lua.waitMs(50);
		JSONObject status = new JSONObject(phone.received.get(0));
		assertEquals("host", status.getString("from"));
		assertEquals(1, status.getJSONObject("hostStatus").getInt("status"));
		assertNotNull(uiEvent("UI_AGENT_CONNECT", 2000));
		phone.send(agent("ACTION_PASS"));
		assertTrue(lua.waitForLuaJ("GameVoiceHandleVoiceEvent_", 2000).contains("\"eventType\":\"PASS\""));
		phone.send(agent("DPAD_LEFT"));
		assertNotNull(lua.waitFor("NativeEvent.onAndroidKeyDown\n    AndroidKeyDown.keyCode = 21", 2000));
	}

	@Test
	public void allJoynRules() throws Exception {
		startVoice();
		// game state reaches a phone only once it has joined the TV's session
		gameState("{\"cmd\":1}");
		AllJoynPhone phone = new AllJoynPhone(null);
		gameState("{\"cmd\":5}");
		assertEquals(1, phone.received.size());
		assertEquals(3, new JSONObject(phone.received.get(0)).getJSONObject("hostStatus").getInt("status"));
		// a host's message or one that isn't JSON does nothing
		phone.send("not json");
		phone.send("{\"from\":\"host\",\"identify\":\"tv2\",\"agentAction\":\"ACTION_ONLINE\"}");
		lua.waitMs(50);
		assertFalse(GameVoiceAssistant.isAppConnected());
		phone.send(agent("ACTION_PING"));
		phone.send(ONLINE);
		lua.waitMs(50);
		assertTrue(GameVoiceAssistant.isAppConnected());
		// a phone that leaves goes silent: dropped 6 s after its last message (checked every 4 s)
		phone.leave();
		assertEquals(0, uiEvent("UI_AGENT_DISCONNECT", 11000).getJSONArray("param").getInt(0));
		assertFalse(GameVoiceAssistant.isAppConnected());
	}

	@Test
	public void noPluginSkipsTheAgentAndServiceForwardsNothing() throws Exception {
		startVoice();
		assertNull(PluginProviderFactory.getInstance().getAgentProxy());
		assertNull(PluginProviderFactory.getInstance().getYDService());
		// declared in the manifest, started by the system with a start command or a restart's null intent
		assertTrue(StartTVGames.startService(VoiceServiceWrapper.class.getName()) instanceof VoiceServiceWrapper);
		Robolectric.buildService(VoiceServiceWrapper.class, null).create().startCommand(0, 2);
	}

	@Test
	public void installedPluginIsAnAgentAndTakesTheServiceStartCommand() throws Exception {
		// the plugin package installed, signed as the app is; the factory finds it when first used (a new process)
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		Signature[] signed = {new Signature("0a0b0c")};
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = signed;
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = PluginProvider.PLUGIN_PACKAGE_NAME;
		plugin.signatures = signed;
		plugin.applicationInfo = new ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		plugin.applicationInfo.sourceDir = new File(app.getFilesDir(), "yudian.apk").getPath();
		shadowOf(pm).installPackage(plugin);
		GlobalContext.setAppInstance(app);
		Field factory = PluginProviderFactory.class.getDeclaredField("pluginProvider");
		factory.setAccessible(true);
		factory.set(null, new PluginProvider());
		YuDianAgent.calls.clear();
		try {
			startVoice();
			gameState("{\"cmd\":1}");
			assertEquals("plugin tip", uiEvent("UI_TIP", 2000).getJSONArray("param").getString(0));
			StartTVGames.startService(VoiceServiceWrapper.class.getName());
			// the system's intent names the component, with no action
			assertEquals(Arrays.asList("init 声动语音斗地主", "onEnterRobTurn", "onStartCommand null"), YuDianAgent.calls);
		} finally {
			shadowOf(pm).deletePackage(plugin.packageName);
			factory.set(null, new PluginProvider());
		}
	}

	/** A karaoke plugin's entry class, named in its package's meta-data. */
	public static class KaraokePlugin implements IPlugin {
		public boolean isSupport(Context context) { return true; }
		public void onPluginLoad(Context context) {}
		public void onPluginUnload() {}
	}

	@Test
	public void karaokePluginCodeLoadsOnlyFromASystemPackage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GlobalContext.setAppInstance(app);
		ResolveInfo plugin = new ResolveInfo();
		plugin.serviceInfo = new ServiceInfo();
		plugin.serviceInfo.packageName = "com.example.karaoke";
		plugin.serviceInfo.applicationInfo = new ApplicationInfo();
		plugin.serviceInfo.applicationInfo.packageName = plugin.serviceInfo.packageName;
		plugin.serviceInfo.applicationInfo.sourceDir = new File(app.getFilesDir(), "karaoke.apk").getPath();
		plugin.serviceInfo.applicationInfo.metaData = new Bundle();
		plugin.serviceInfo.applicationInfo.metaData.putString("IPlugin", KaraokePlugin.class.getName());
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("com.cmcc.karaoke.plugin"), plugin);
		Field manager = PluginManagerFactory.class.getDeclaredField("sPlugInManager");
		manager.setAccessible(true);
		Field current = manager.get(null).getClass().getDeclaredField("mCurrentPluginAppInfo");
		current.setAccessible(true);
		try {
			// installed by the user, signed by another: not loaded
			current.set(manager.get(null), null);
			assertFalse(new Plugin().isSupport(app));
			// part of the system image
			plugin.serviceInfo.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
			current.set(manager.get(null), null);
			assertTrue(new Plugin().isSupport(app));
		} finally {
			current.set(manager.get(null), null);
		}
	}

	@Test
	public void noKaraokePluginMicAgentTakesTheOtherRecorder() throws Exception {
		startVoice();
		// F12 is push-to-talk only with the karaoke microphone
		assertFalse(GameVoiceAssistant.onKeyDown(KeyEvent.KEYCODE_F12, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F12)));
		assertFalse(GameVoiceAssistant.onKeyUp(KeyEvent.KEYCODE_F12, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F12)));
		Application app = RuntimeEnvironment.getApplication();
		TmallRecorder recorder = new TmallRecorder(app);
		assertFalse(recorder.isSupportSdkMicRecord());
		recorder.setRecordCallBack(null);
		recorder.release();
	}
}
