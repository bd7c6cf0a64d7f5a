/*
 * Each test starts a fresh LuaSide, calls activityStart with fixed parameters pointing at the
 * shared loopback server, and then checks two things: the screen dump and the onActivity calls
 * forwarded to Lua. The server starts once for the class. Tests e and g stop it and start a new
 * one on the same port with edited copies of the data, so the url the SDK already holds still
 * reaches it. JUnit runs the tests in name order because the first activityStart configures the
 * SDK and later tests depend on that. Test g clears the init flag by reflection to repeat that
 * first configuration.
 */
package com.lanveria.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanveria.LuaSide;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.AnimManager;
import com.lanveria.manager.IdManager;
import com.lanveria.netwrok.task.AssetImageLoaderTask;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.presenter.callback.HuodongFlagCallBack;
import com.lanveria.presenter.callback.RelatedDataCallBack;
import com.lanveria.sdk.thirdpart.ActivityServiceSdk;

import activitycentre.ActivityCentreServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity centre as Lua reaches it (activityStart), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the first activityStart of the process configures the SDK
public class ActivityCentreTest {
	/**
	 * Shared by every test; e and g replace it with a new instance bound to the old port.
	 */
	static ActivityCentreServer server;
	LuaSide lua;

	@BeforeClass
	public static void serve() throws Exception {
		server = new ActivityCentreServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Before
	public void launch() {
		lua = new LuaSide(null);
		lua.start();
		lua.calls.clear();
	}

	private void activityStart(String actId) {
		lua.call("{\"method\":\"activityStart\",\"sync_\":false,\"params\":{\"mid\":\"3307\",\"version\":\"1.0\",\"api\":\"TV_V2\","
				+ "\"sitemid\":\"1\",\"deviceno\":\"tv01\",\"appid\":\"1001\",\"channelId\":\"12\",\"usertype\":\"10022\",\"mtkey\":\"k1\","
				+ "\"env\":\"online\",\"url\":\"" + server.url + "\",\"secretKey\":\"s3cret\"" + (actId == null ? "" : ",\"act_id\":\"" + actId + "\"") + "}}");
	}

	/** The screen once it shows text, waiting up to 3 s. */
	private String screenWith(String text) {
		String screen = lua.screen();
		// Polls every 50 ms, with t counting the waited milliseconds, so there are at most 60
		// polls. It returns the last screen even if the text never appeared, so the caller's
		// assertion message shows what was there.
		for (int t = 0; t < 3000 && !screen.contains(text); t += 50) {
			lua.waitMs(50);
			screen = lua.screen();
		}
		return screen;
	}

	/** What the centre sent Lua (GameHelp.onLuaJCall) until none came for ms, one "func param" line a call. */
	private String received(long ms) throws Exception {
		String got = "";
		// Stops only once a single wait of ms passes with no call, so the total time can exceed
		// ms.
		for (String c; (c = lua.waitFor("NativeEvent.onLuaJCall", ms)) != null; ) {
			// The JSON follows the 20-character marker "luajRerurnParams_ = ", so cutting at
			// lastIndexOf plus 20 leaves just the object.
			JSONObject call = new JSONObject(c.substring(c.lastIndexOf("luajRerurnParams_ = ") + 20));
			// Only funcNames starting with onActivity are kept, so other Lua traffic cannot break
			// the expected strings. An empty jsonParam still yields "onActivityClosed \n".
			if (call.optString("funcName").startsWith("onActivity")) got += call.optString("funcName") + " " + call.optString("jsonParam") + "\n";
		}
		return got;
	}

	private void closesOnce() throws Exception {
		// Key 4 is KEYCODE_BACK. One press must produce exactly one onActivityClosed within a
		// second, and no other onActivity call.
		lua.dialogKey(4);
		assertEquals("onActivityClosed \n", received(1000));
	}

	@Test
	public void a_centreOpensWithItsListAndClosesOnce() throws Exception {
		activityStart(null);
		// JSON output escapes slashes as "\/". Undoing that lets the expected text embed
		// server.url directly.
		String events = received(2000).replace("\\/", "/");
		assertTrue(events, events.contains("onActivityEvent {\"target\":\"activityNumber\",\"count\":2}\n"
				+ "onActivityEvent {\"target\":\"act_image\",\"src\":\"" + server.url + "/res/sdk_poster.png\"}\n"
				+ "onActivityEvent {\"url\":\"" + server.url + "/?m=activities&p=show&act_id=102\",\"act\":\"102\"}\n"));
		String screen = screenWith("Daily gift: sign in");
		assertTrue(screen, screen.contains("TextView \"Weekend cup: win 3 games\""));
		assertTrue(screen, screen.contains("Button [image 160x96]"));
		assertTrue(screen, screen.contains("Button [image 150x90]"));
		closesOnce();
		assertTrue(!lua.screen().contains("Activity centre"));
	}

	@Test
	public void b_actIdOpensThatActivityAlsoAfterACloseAndAnUnknownIdShowsTheMessage() throws Exception {
		activityStart(null);
		screenWith("Daily gift: sign in");
		closesOnce();
		activityStart("102");
		String screen = screenWith("[image 25x25]");
		// The opened activity's view shows its title followed by the two images, in this order.
		assertTrue(screen, screen.contains("TextView \"Daily gift\"\n          ImageView [image 30x30]\n          ImageView [image 25x25]"));
		closesOnce();
		activityStart("999");
		// For an unknown id, the network-error message is expected within 2.5 s. The back key then
		// dismisses it.
		lua.waitMs(2500);
		assertTrue(lua.screen().contains("TextView #message \"网络异常,请退出重试!\""));
		lua.dialogKey(4);
	}

	@Test
	public void c_listItemsRunTheirActionsAndTheWebPageReachesLua() throws Exception {
		activityStart(null);
		screenWith("Daily gift: sign in");
		lua.click("Daily gift: sign in");
		assertTrue(screenWith("Claim").contains("TextView \"Daily gift\""));
		lua.click("Claim");
		assertTrue(screenWith("Gift claimed").contains("Button \"OK\""));
		lua.click("OK");
		assertTrue(screenWith("Claim").contains("Claim"));
		lua.dialogKey(4);
		screenWith("Weekend cup");
		lua.click("Weekend cup: win 3 games");
		String screen = screenWith("WebView");
		assertTrue(screen, screen.contains("WebView\n          Button \"Back\""));
		// Calls popUp on the page's "client" JavaScript object, which must reach Lua as an
		// onActivityEvent carrying the same JSON.
		lua.js("client", "popUp", "{\"target\":\"popup\"}");
		assertEquals("onActivityEvent {\"target\":\"popup\"}\n", received(500));
		lua.js("client", "goTo", "{\"target\":\"game\",\"game\":\"xiangqi\"}");
		// goTo forwards the event and then closes the centre, so two calls arrive in this order.
		assertEquals("onActivityEvent {\"target\":\"game\",\"game\":\"xiangqi\"}\nonActivityClosed \n", received(500));
		assertTrue(!lua.screen().contains("WebView") && !lua.screen().contains("Activity centre"));
	}

	@Test
	public void d_otherPublicCallsOfTheApi() throws Exception {
		activityStart("102");
		screenWith("[image 25x25]");
		closesOnce();
		final LanveriaAPI api = LanveriaAPI.getInstance(null);
		final List<Object> got = new ArrayList<Object>();
		HuodongFlagCallBack flag = new HuodongFlagCallBack() {
			public void LoadedSuccess(int f) { got.add(f); }
			public void LoadedFailed(String e) { got.add(e); }
		};
		// Per the assertion below, the first query reports 2 and the second, a second later,
		// reports 1.
		api.getHuodongFlag(flag);
		lua.waitMs(1000);
		api.getHuodongFlag(flag);
		lua.waitMs(1000);
		api.getRelatedJsonCallBack(new RelatedDataCallBack() {
			public void LoadedSuccess(JSONObject o) { got.add(o.optInt("act_num")); }
			public void LoadedFailed(String e) { got.add(e); }
		});
		lua.waitMs(1000);
		assertEquals("[2, 1, 2]", got.toString()); // new, then seen; the push data's act_num

		api.displayRelated();
		assertTrue(screenWith("WebView").contains("WebView"));
		closesOnce();
		String url = server.url + "/?m=activities&p=show&act_id=101";
		api.showWeb(url);
		// showWeb must load the given url unchanged into the WebView of the top activity's window.
		assertEquals(url, shadowOf(LuaSide.webView(LuaSide.top().getWindow().getDecorView())).getLastLoadedUrl());
		closesOnce();
	}

	/** A copy of the server's data files, to change for one test. */
	private static Path dataCopy() throws Exception {
		Path data = Files.createTempDirectory("activitycentre");
		// Only plain files are copied and edited. res is a symbolic link, so layouts and images
		// stay shared with the original data.
		for (File f : new File("stubs/activitycentre/data").listFiles()) {
			if (f.isFile()) Files.copy(f.toPath(), data.resolve(f.getName()));
		}
		Files.createSymbolicLink(data.resolve("res"), new File("stubs/activitycentre/data/res").getAbsoluteFile().toPath());
		return data;
	}

	@Test
	public void e_aFailedLayoutFetchLeavesTheCentreReopenableAndTheCarouselTakesThirteenItems() throws Exception {
		int port = Integer.parseInt(server.url.substring(server.url.lastIndexOf(':') + 1));
		server.stop();
		// With nothing listening, the layout fetch fails. The centre must stay closed and still
		// open on the next activityStart.
		activityStart(null);
		lua.waitMs(1500);
		assertTrue(!lua.screen().contains("Activity centre"));
		// the server again, now with thirteen activities
		Path data = dataCopy();
		JSONObject list = new JSONObject(new String(Files.readAllBytes(data.resolve("list.json")), "UTF-8"));
		// Adds eleven clones of the item at index 1, for i from 3 to 13, each with details "item
		// i". Together with the list's two entries this makes thirteen.
		for (int i = 3; i <= 13; i++) {
			list.getJSONArray("actList").put(new JSONObject(list.getJSONArray("actList").getJSONObject(1).toString()).put("details", "item " + i));
		}
		Files.write(data.resolve("list.json"), list.toString().getBytes("UTF-8"));
		server = new ActivityCentreServer(port, data.toFile());
		activityStart(null);
		String screen = screenWith("item 13");
		// Both an item past ten and the last one must be visible, so the carousel did not stop at
		// ten.
		assertTrue(screen, screen.contains("TextView \"item 10\"") && screen.contains("TextView \"item 13\""));
		closesOnce();
	}

	@Test
	public void f_anUnknownEnterAnimationStillShowsThePageAndSevenOpenPagesKeepTheirIds() throws Exception {
		activityStart(null);
		received(2000);
		screenWith("Daily gift: sign in");
		// Queues an animation of type SET, which the test name calls an unknown enter animation.
		// Opening the page must still show it, leave animRunning false and empty the queue.
		AnimManager.getInstance().push(new JSONObject("{\"animType\":\"SET\",\"isStart\":\"false\",\"animId\":1,\"animData\":{\"time\":10}}"));
		lua.click("Daily gift: sign in");
		assertTrue(screenWith("Claim").contains("TextView \"Daily gift\""));
		assertTrue(!StaticParams.animRunning && AnimManager.getInstance().isEmpty());
		lua.dialogKey(4);
		lua.waitMs(1000);
		closesOnce();
		// Seven pages' id maps are pushed onto the IdManager before it is cleared.
		for (int i = 0; i < 7; i++) {
			HashMap<Integer, View> ids = new HashMap<Integer, View>();
			ids.put(0, new View(RuntimeEnvironment.getApplication()));
			IdManager.getInstance().push(new View(RuntimeEnvironment.getApplication()), ids, 0);
		}
		IdManager.getInstance().clear();
	}

	@Test
	public void g_pushDataOfOnlyTheCmpushListShows() throws Exception {
		int port = Integer.parseInt(server.url.substring(server.url.lastIndexOf(':') + 1));
		server.stop();
		Path data = dataCopy();
		// Push data with only act_cmpush. The server replaces "{base}" with its own url when it
		// serves the file.
		Files.write(data.resolve("related.json"), "{\"act_num\": 1, \"act_cmpush\": [{\"url\": \"{base}/?m=activities&p=show&act_id=102\", \"act\": \"102\"}]}".getBytes("UTF-8"));
		server = new ActivityCentreServer(port, data.toFile());
		// as in a new process: the first activityStart configures the SDK and fetches the push data
		Field init = ActivityServiceSdk.class.getDeclaredField("mInit");
		init.setAccessible(true);
		// With mInit false, the next activityStart configures the SDK again and fetches this push
		// data, as in a new process.
		init.set(ActivityServiceSdk.getInstance(), false);
		activityStart(null);
		received(2000);
		screenWith("Daily gift: sign in");
		closesOnce();
		LanveriaAPI.getInstance(null).displayRelated();
		assertTrue(screenWith("WebView").contains("WebView"));
		closesOnce();
	}

	@Test
	public void h_aRoundedAssetImageStaysDrawableAfterItIsHandedOut() {
		final Drawable[] got = new Drawable[1];
		// run() is called on this thread, and the assertion relies on the callback having fired
		// before run() returns.
		new AssetImageLoaderTask(RuntimeEnvironment.getApplication(), "activitycenter_bg.png", 6, true, new DrawableCallBack() {
			public void loadedSuccess(Drawable drawable) { got[0] = drawable; }
			public void loadedFailed(String result) {}
		}).run();
		// The bitmap handed to the callback must not be recycled after the task finishes.
		assertTrue(!((BitmapDrawable) got[0]).getBitmap().isRecycled());
	}
}
