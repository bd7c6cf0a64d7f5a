/*
 * Checks the chess engine bridge and the endgame database through Lua calls. Each test launches
 * the app with LuaSide, sends Gui2Engine or endgame methods as async Lua JSON, and reads the
 * answers the app sends back with waitForLuaJ. Engine output arrives as one line per Engine2Gui
 * call, so each engineLine call takes exactly one line.
 */
package com.lanveria.TVGames.ChessLuaEvent;

import com.lanveria.LuaSide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChessLuaEventTest {
	private static String gui2Engine(String line) {
		// The engine command is pasted into the JSON unescaped, so it must not contain quotes or
		// backslashes.
		return "{\"method\":\"Gui2Engine\",\"sync_\":false,\"params\":{\"line\":\"" + line + "\"}}";
	}

	private static String engineLine(LuaSide lua) throws Exception {
		// Waits up to 5 s for the next Engine2Gui answer and returns its Engine2Gui text. When no
		// answer comes, parsing fails and the test fails with an exception.
		return new JSONObject(lua.waitForLuaJ("Engine2Gui", 5000)).getString("Engine2Gui");
	}

	@Test
	public void engineAnswersLuaLinesAndIsRemovedWhenItEnds() throws Exception {
		LuaSide lua = new LuaSide(null);
		File files = lua.start().getFilesDir();
		// On start the engine sends two id lines before ucciok, in that order.
		assertTrue(engineLine(lua).startsWith("id "));
		assertTrue(engineLine(lua).startsWith("id "));
		assertEquals("ucciok", engineLine(lua));

		lua.call(gui2Engine("isready"));
		assertEquals("readyok", engineLine(lua));
		lua.call(gui2Engine("position startpos moves h2e2"));
		lua.call(gui2Engine("go depth 5"));
		assertEquals("nobestmove", engineLine(lua));
		lua.call(gui2Engine("quit"));
		assertEquals("bye", engineLine(lua));

		// the engine's output has ended: the copied engine and book are removed
		for (int t = 0; t < 200 && new File(files, "ELEEYE").exists(); t++) {
			lua.waitMs(10);
		}
		assertFalse(new File(files, "ELEEYE").exists());
		assertFalse(new File(files, "BOOK.DAT").exists());
	}

	@Test
	public void endgameDatabaseReadsAndWrites() throws Exception {
		LuaSide lua = new LuaSide(null);
		lua.start();
		lua.call("{\"method\":\"LoadEndGate\",\"sync_\":false,\"params\":{}}");
		// The fresh database holds two gates; the first has progress 0 and two sub-boards.
		JSONArray gates = new JSONObject(lua.waitForLuaJ("LoadEndGate", 5000)).getJSONArray("gates");
		assertEquals(2, gates.length());
		assertEquals(0, gates.getJSONObject(0).getInt("progress"));
		assertEquals(2, gates.getJSONObject(0).getInt("subCount"));

		lua.call("{\"method\":\"LoadEndGateSort\",\"sync_\":false,\"params\":{\"tid\":1,\"sort\":2}}");
		assertEquals("马炮胜士", new JSONObject(lua.waitForLuaJ("LoadEndGateSort", 5000)).getString("name"));
		lua.call("{\"method\":\"LoadEndGateAllSorts\",\"sync_\":false,\"params\":{\"tid\":1}}");
		assertEquals(2, new JSONArray(lua.waitForLuaJ("LoadEndGateAllSorts", 5000)).length());

		// one line alone; several in one transaction, where a failing line keeps the others
		lua.call("{\"method\":\"UpdateEndGateSQ\",\"sync_\":false,\"params\":{\"lines\":[\"UPDATE Gate SET progress=1 WHERE id=2\"]}}");
		lua.call("{\"method\":\"UpdateEndGateSQ\",\"sync_\":false,\"params\":{\"lines\":[\"UPDATE Gate SET progress=3 WHERE id=1\",\"UPDATE NoTable SET x=1\"]}}");
		// UpdateEndGateSQ sends no answer, so a fixed 300 ms gives both updates time to finish
		// before the reload.
		lua.waitMs(300);
		lua.call("{\"method\":\"LoadEndGate\",\"sync_\":false,\"params\":{}}");
		gates = new JSONObject(lua.waitForLuaJ("LoadEndGate", 5000)).getJSONArray("gates");
		// Gate 1 took 3 even though the second statement in its batch named a missing table. Gate
		// 2 took 1 from the single update. The list comes back in id order.
		assertEquals(3, gates.getJSONObject(0).getInt("progress"));
		assertEquals(1, gates.getJSONObject(1).getInt("progress"));
	}

	@Test
	public void endgameRefusesTidZeroAndMissingBoard() throws Exception {
		LuaSide lua = new LuaSide(null);
		lua.start();
		lua.call("{\"method\":\"LoadEndGateAllSorts\",\"sync_\":false,\"params\":{\"tid\":0}}");
		lua.call("{\"method\":\"LoadEndGateAllSorts\",\"sync_\":false,\"params\":{\"tid\":9}}");
		lua.call("{\"method\":\"LoadEndGateSort\",\"sync_\":false,\"params\":{\"tid\":1,\"sort\":9}}");
		// tid 9 has no boards: []; tid 0 and the missing board get no answer
		assertEquals("[]", lua.waitForLuaJ("LoadEndGateAllSorts", 5000));
		// Both tid 0 and tid 9 were sent. Once the [] for tid 9 has been taken, 300 ms without a
		// second answer shows that tid 0 got none.
		assertNull(lua.waitForLuaJ("LoadEndGateAllSorts", 300));
		// A 10 ms wait is enough here because at least 300 ms have already passed since the
		// LoadEndGateSort call.
		assertNull(lua.waitForLuaJ("LoadEndGateSort", 10));
	}
}
