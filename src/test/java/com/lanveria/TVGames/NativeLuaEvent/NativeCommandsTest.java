/*
 * Calls the app's native command table the way Lua does, as JSON with method, sync_ and params,
 * and checks the answers and their side effects. The areas covered are install unpacking, device
 * queries, file and folder commands, dictionaries, proxy settings, lifecycle events, payment,
 * restart and exit. Sync calls return their answer directly. Async calls answer later through
 * waitForLuaJ, or act on files, logs, started activities and the process state. Each test starts
 * the app itself, using the LuaSide held by the test instance.
 */
package com.lanveria.TVGames.NativeLuaEvent;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Process;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.lanveria.LuaSide;
import com.lanveria.TVFramework.NativeHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Lua native commands, called as Lua calls them. */
@RunWith(RobolectricTestRunner.class)
public class NativeCommandsTest {
	/**
	 * JUnit creates a new test instance for each test method, so every test gets its own LuaSide.
	 */
	private final LuaSide lua = new LuaSide(null);

	/** A Lua call; an async one runs on the UI thread, so a little time passes after it. */
	private String call(String method, boolean sync, String params) {
		// Leaving params out when it is null covers commands called with no params at all. sync
		// goes into the JSON as a bare true or false.
		String ret = lua.call("{\"method\":\"" + method + "\",\"sync_\":" + sync + (params == null ? "" : ",\"params\":" + params) + "}");
		if (!sync) lua.waitMs(50);
		return ret;
	}

	private JSONObject syncJson(String method, String params) throws Exception {
		return new JSONObject(call(method, true, params));
	}

	@Test
	public void firstInstallUnpacksTheZipAndOverInstallClearsUpdate() throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// An update folder made before launch must be gone after start.
		new File(files, "update/old").mkdirs();
		lua.start();
		assertFalse(new File(files, "update").exists());
		String name = "{\"name\":\"sample.zip\"}";
		// Polls up to 500 rounds of 10 ms, about 5 s, until the unpack reports status 4. The
		// assert after the loop makes a timeout fail the test.
		for (int i = 0; i < 500 && syncJson("getGameFirstLoadStatus", name).getInt("status") != 4; i++) {
			lua.waitMs(10);
		}
		assertEquals(4, syncJson("getGameFirstLoadStatus", name).getInt("status"));
		// The unpacked sample game has 31 entries in its script folder.
		assertEquals(31, new File(files, "scripts/games/sample").list().length);
		assertTrue(new File(files, "audio/ogg/games/sample").isDirectory());
		assertEquals(4, syncJson("getCheckOverInstallStatus", name).getInt("status"));
		// a folder gone: the check asks for the copy again
		new File(files, "images/games/sample").delete();
		assertEquals(1, syncJson("getCheckOverInstallStatus", name).getInt("status"));
		// Called without params, the status command answers with an empty string.
		assertEquals("", call("getGameFirstLoadStatus", true, null));
	}

	@Test
	public void deviceAndSystemQueries() throws Exception {
		lua.start();
		JSONObject t = syncJson("getSystemTime", "{\"format\":\"yyyy-MM-dd HH\"}");
		// The answer carries both the raw milliseconds and the text in the requested pattern;
		// formatting the same milliseconds locally must give the same text.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").format(new Date(t.getLong("currentTimeMillis"))), t.getString("formatTime"));
		// The reported time must be within one minute of the test's own clock.
		assertTrue(Math.abs(System.currentTimeMillis() - t.getLong("currentTimeMillis")) < 60000);
		assertFalse(syncJson("getSystemTime", "{}").has("formatTime"));
		assertEquals("{\"isMobileDevice\":false}", call("isMobileDevice", true, "{}"));
		assertEquals(4, syncJson("getStorageInfo", "{}").length());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage that is mounted maps to 1, read-only to 2 and removed to 0.
		assertEquals(1, syncJson("getSDCardStateForLua", "{}").getInt("sdcard_state"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertEquals(2, syncJson("getSDCardStateForLua", "{}").getInt("sdcard_state"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, syncJson("getSDCardStateForLua", "{}").getInt("sdcard_state"));
		// With Robolectric's default active network the type is TYPE_MOBILE; with no active
		// network it is -1.
		assertEquals(ConnectivityManager.TYPE_MOBILE, syncJson("getNetWorkTypeForLua", "{}").getInt("network_type"));
		ConnectivityManager cm = (ConnectivityManager) lua.controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, syncJson("getNetWorkTypeForLua", "{}").getInt("network_type"));
		assertTrue(syncJson("getInternalSdcardPathForLua", "{}").getString("internal_sdcard_path").endsWith("/files/sdcard/"));
	}

	@Test
	public void fileCommandsSyncAndAsync() throws Exception {
		lua.start();
		String d = lua.controller.get().getFilesDir() + "/t";
		// isDirExists and createDirectory both answer under the key isExits, spelled as the
		// command writes it.
		assertFalse(syncJson("isDirExists", "{\"path\":\"" + d + "/a\"}").getBoolean("isExits"));
		assertTrue(syncJson("createDirectory", "{\"path\":\"" + d + "/a\"}").getBoolean("isExits"));
		assertTrue(syncJson("isDirExists", "{\"path\":\"" + d + "/a\"}").getBoolean("isExits"));
		// MakeFolder also creates missing parents, so b and c are made in one call.
		assertTrue(syncJson("MakeFolder", "{\"dir\":\"" + d + "/b/c\"}").getBoolean("ret"));
		new File(d + "/b/c/f.lua").createNewFile();
		String copy = "{\"srcDir\":\"" + d + "/b\",\"destDir\":\"" + d + "/copy\"}";
		// CopyFolder copies recursively: the file in b/c appears under copy/c.
		assertEquals("{\"result\":1}", call("CopyFolder", true, copy));
		assertTrue(new File(d + "/copy/c/f.lua").isFile());
		// A missing or empty source gives result 0. Deleting a folder that is already gone, or an
		// empty path, also gives 0.
		assertEquals("{\"result\":0}", call("CopyFolder", true, "{\"srcDir\":\"" + d + "/none\",\"destDir\":\"" + d + "/x\"}"));
		assertEquals("{\"result\":0}", call("CopyFolder", true, "{\"srcDir\":\"\",\"destDir\":\"" + d + "/x\"}"));
		assertEquals("{\"result\":1}", call("DeleteFolder", true, "{\"dir\":\"" + d + "/copy\"}"));
		assertEquals("{\"result\":0}", call("DeleteFolder", true, "{\"dir\":\"" + d + "/copy\"}"));
		assertEquals("{\"result\":0}", call("DeleteFolder", true, "{\"dir\":\"\"}"));

		call("CopyFolder", false, copy);
		// Run async, the same command answers through a CopyFolder call that carries both result
		// and destDir.
		JSONObject r = new JSONObject(lua.waitForLuaJ("CopyFolder", 3000));
		assertEquals(1, r.getInt("result"));
		assertEquals(d + "/copy", r.getString("destDir"));
		assertTrue(new File(d + "/copy/c/f.lua").isFile());
		call("DeleteFolder", false, "{\"dir\":\"" + d + "/copy\"}");
		assertEquals(1, new JSONObject(lua.waitForLuaJ("DeleteFolder", 3000)).getInt("result"));
		assertFalse(new File(d + "/copy").exists());
	}

	@Test
	public void saveAndLoadDict() throws Exception {
		lua.start();
		assertEquals("{\"result\":1}", call("SaveDict", true, "{\"dictName\":\"user\",\"key\":\"name\",\"value\":\"li\"}"));
		// An empty dictName or a missing key is refused with 0.
		assertEquals("{\"result\":0}", call("SaveDict", true, "{\"dictName\":\"\",\"key\":\"name\",\"value\":\"x\"}"));
		assertEquals("{\"result\":0}", call("SaveDict", true, "{\"dictName\":\"user\",\"value\":\"x\"}"));
		// LoadDict answers with the bare value; an unknown or empty key yields an empty string.
		assertEquals("li", call("LoadDict", true, "{\"dictName\":\"user\",\"key\":\"name\"}"));
		assertEquals("", call("LoadDict", true, "{\"dictName\":\"user\",\"key\":\"coins\"}"));
		assertEquals("", call("LoadDict", true, "{\"dictName\":\"user\",\"key\":\"\"}"));
	}

	@Test
	public void proxiesAndAnalytics() throws Exception {
		lua.start();
		// Waits for the launch's onResume so that the next lifecycle call recorded is the onPause
		// below.
		lua.waitForLuaJ("onResume", 2000);
		call("SetProxy", true, "{\"http\":{\"ip\":\"127.0.0.1\",\"port\":8888},\"flytek\":{\"ip\":\"127.0.0.1\",\"port\":9999}}");
		// SetProxy answers "" once from the command table and once from its one listener (not twice)
		lua.controller.pause();
		String written = "";
		// Polls for up to 2 s until onPause appears in the recorded calls, copying them while
		// holding the LuaSide's lock.
		for (int i = 0; i < 200 && !written.contains("\"funcName\":\"onPause\""); i++) {
			lua.waitMs(10);
			synchronized (lua) {
				written = lua.calls.toString();
			}
		}
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one equals
		// the number of occurrences: "xAyA" split on A gives [x, y, ""], which counts 2.
		assertEquals(2, written.split("luajRerurnParams_ = \n", -1).length - 1);
		// A second SetProxy merges into the stored settings. socket is added, the invalid http
		// value is ignored so port 8888 stays, flytek stays, and the never-set https reads as an
		// empty object.
		call("SetProxy", true, "{\"socket\":{\"ip\":\"127.0.0.1\",\"port\":1080},\"http\":\"bad\"}");
		JSONObject p = syncJson("GetProxyConfig", "{}");
		assertEquals(8888, p.getJSONObject("http").getInt("port"));
		assertEquals(1080, p.getJSONObject("socket").getInt("port"));
		assertEquals("127.0.0.1", p.getJSONObject("flytek").getString("ip"));
		assertEquals("{}", p.getJSONObject("https").toString());

		call("reportEvent", false, "{\"msg\":\"enter_hall\"}");
		call("reportError", false, "{\"msg\":\"boom\"}");
		List<String> logged = new ArrayList<String>();
		// The analytics calls are checked through the lines they log under that tag, in call
		// order.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MobclickAgent")) logged.add(i.msg);
		assertEquals(Arrays.asList("onEvent enter_hall", "reportError boom"), logged);
	}

	@Test
	public void pauseAndResumeReachLuaAndListeners() throws Exception {
		lua.start();
		final List<String> seen = new ArrayList<String>();
		// The listeners are added after start, so the launch's onResume has already gone by; seen
		// collects only the pause and resume that follow.
		for (final String e : new String[] {"onPause", "onResume"}) {
			NativeHandler.getInstance().addEventListener(e, new NativeHandler.NativeFunc() {
				public String run(String jsonStr) {
					seen.add(e);
					return "";
				}
			});
		}
		assertEquals("", lua.waitForLuaJ("onResume", 2000));
		lua.controller.pause();
		assertEquals("", lua.waitForLuaJ("onPause", 2000));
		lua.controller.resume();
		assertEquals("", lua.waitForLuaJ("onResume", 2000));
		assertEquals(Arrays.asList("onPause", "onResume"), seen);
	}

	@Test
	public void dangbeiPayAnswersLuaOnlyWhenPaid() throws Exception {
		lua.start();
		call("dangbeiPay", false, "{\"ORDER\":\"T1\",\"PAMOUNT\":6,\"PAYCONFID\":\"p6\",\"name\":\"coins\"}");
		String started = lua.runStarted();
		assertTrue(started, started.contains("PID=p6") && started.contains("Pchannel=cantv") && started.endsWith("-> result 0"));
		// The first pay activity returns result 0, the canceled code, so Lua gets no onPayResult_
		// within 300 ms.
		assertNull(lua.waitForLuaJ("onPayResult_", 300));
		// After answerPaid the next pay activity returns -1, Activity.RESULT_OK. Lua is then told
		// status 0, with the order id T2 as params.
		DangBeiPayActivity.answerPaid();
		call("dangbeiPay", false, "{\"ORDER\":\"T2\",\"PAMOUNT\":6,\"PAYCONFID\":\"p6\",\"name\":\"coins\"}");
		assertTrue(lua.runStarted().endsWith("-> result -1"));
		assertEquals("{\"status\":0,\"params\":\"T2\"}", lua.waitForLuaJ("onPayResult_", 2000));
	}

	@Test
	public void rebootAndExitEndTheProcess() throws Exception {
		lua.start();
		call("rebootApp", false, null);
		// rebootApp starts the TVGames activity again, finishes the current one and kills the
		// process.
		assertTrue(lua.runStarted().startsWith("started com.lanveria.application.TVGames"));
		assertTrue(lua.controller.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Clearing the killed list makes the next assertion prove that ExitApp killed the process
		// by itself.
		ShadowProcess.clearKilledProcesses();
		call("ExitApp", false, null);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
