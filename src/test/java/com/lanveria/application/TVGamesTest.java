/*
 * Launches the app and checks three things: the start dialog is showing, a sync getDeviceInfo call
 * answers with the package name and app id, and CloseStartScreen hides the dialog.
 */
package com.lanveria.application;

import android.app.Dialog;

import com.lanveria.LuaSide;
import com.lanveria.engine.AppStartDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TVGamesTest {
	@Test
	public void launchShowsSplashAndAnswersLuaCalls() throws Exception {
		LuaSide lua = new LuaSide(null);
		lua.start();
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash instanceof AppStartDialog);
		assertTrue(splash.isShowing());

		JSONObject info = new JSONObject(lua.call("{\"method\":\"getDeviceInfo\",\"sync_\":true,\"params\":{}}"));
		assertEquals("com.lanveria.TVGames.dangbei", info.getString("packageName"));
		assertEquals("1001", info.getString("appID"));

		lua.call("{\"method\":\"CloseStartScreen\",\"sync_\":false}");
		// Whether the dialog has closed is checked only after 2.5 s have passed.
		lua.waitMs(2500);
		assertFalse(splash.isShowing());
	}
}
