/*
 * Drives the app from the scripts' side in tests. It installs itself as GhostLib's Lua side, so
 * every callLua the engine makes is recorded in calls. Calls into the engine run on the Lua thread
 * while the test thread keeps idling the main looper. start resets per-process singletons by
 * reflection and launches TVGames. key, dialogKey, click and js feed input to the activity,
 * popups, dialogs and WebView bridges, and screen prints the visible view tree. Time moves only
 * through idle and waitMs, and waitFor and waitForLuaJ poll the records and consume them.
 */
package com.lanveria;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanveria.application.TVGames;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.GhostLib;
import com.lanveria.engine.made.LuaEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Lua scripts' side of the engine: starts TVGames, sends calls as Lua sends them (on
 * the engine's Lua thread) and records every callLua the program makes, with the dict values
 * written since the previous one.
 */
public class LuaSide implements GhostLib.LuaSide {
	/**
	 * Guarded by this object's monitor: callLua appends under it, and the wait methods scan and
	 * remove under it. A matched record is removed, so it is returned only once.
	 */
	public final List<String> calls = new ArrayList<String>();
	public final PrintStream out;
	/**
	 * Set by start; key, screen and runStarted read it, so start must run first.
	 */
	public ActivityController<TVGames> controller;

	public LuaSide(PrintStream out) {
		this.out = out;
		// A static hook: the LuaSide built last receives every engine callback.
		GhostLib.luaSide = this;
		// The splash pulses without end: frames run only as time passes, not on every idle.
		ShadowChoreographer.setPaused(true);
	}

	public TVGames start() {
		// Each launch stands for a new app process: the Lua handlers, GameHelp (its first-install copy runs
		// once per process), the proxies and the AllJoyn manager of earlier launches in this JVM go, and
		// the in-process AllJoyn bus (the stand-in's) starts empty.
		try {
			// Each pair names a class and its static field, which is set to null. A misspelt field
			// throws NoSuchFieldException, wrapped below as a RuntimeException.
			for (Object[] f : new Object[][] { { com.lanveria.TVFramework.NativeHandler.class, "mNativeHand" },
					{ com.lanveria.application.GameHelp.class, "mGameHelp" },
					{ com.lanveria.entity.core.GameProxy.class, "mInstance" },
					{ com.iflytek.tvgamesdk.agent.AllJoynConnectManager.class, "allJoynConnectManager" } }) {
				java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
				field.setAccessible(true);
				field.set(null, null);
			}
			java.lang.reflect.Field bus = org.alljoyn.bus.BusAttachment.class.getDeclaredField("connected");
			bus.setAccessible(true);
			((List<?>) bus.get(null)).clear();
			Phone.newProcess();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Android's clock starts at today's date, as on a device.
		android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// setup drives create, start, resume and visible; idle then runs what those callbacks
		// posted.
		controller = Robolectric.buildActivity(TVGames.class).setup();
		idle();
		return controller.get();
	}

	@Override
	public synchronized int callLua(String name, List<String> written) {
		StringBuilder sb = new StringBuilder("callLua " + name);
		for (String w : written) {
			sb.append("\n    ").append(w);
		}
		calls.add(sb.toString());
		if (out != null) out.println(sb);
		notifyAll();
		return 0;
	}

	@Override
	public void onKeyDown(int keyCode) {
		if (out != null) out.println("engine onKeyDown " + keyCode);
	}

	/** Runs r on the Lua thread and waits for it, running the main looper meanwhile. */
	public void onLuaThread(final Runnable r) {
		// The latch is counted down in finally, so an exception thrown by r still releases the
		// test thread.
		final CountDownLatch done = new CountDownLatch(1);
		AppActivity.getInstance().runOnLuaThread(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			// Polls every 5 ms and idles the main looper in between, so main-thread work that r
			// waits on keeps running. There is no upper bound on the wait.
			while (!done.await(5, TimeUnit.MILLISECONDS)) {
				idle();
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// A last idle runs whatever r posted just before it finished.
		idle();
	}

	/** A {"method","sync_","params"} call as Lua makes it; returns luajRerurnParams_ for a sync call. */
	public String call(final String json) {
		// A one-element array, because the Runnable cannot assign a local of this method.
		final String[] ret = new String[1];
		onLuaThread(new Runnable() {
			public void run() {
				// The request is written to the dict before luajCallNative, and the return key is
				// read back in the same Lua-thread run.
				Dict.setString("luajDict_", "luajDictParams_", json);
				LuaEvent.luajCallNative();
				ret[0] = Dict.getString("luajDict_", "luajRerurnParams_");
			}
		});
		return ret[0];
	}

	public void httpPost() {
		onLuaThread(new Runnable() {
			public void run() {
				LuaEvent.HttpPost();
			}
		});
	}

	/** A key press, to the focused window: a focusable popup over the activity takes it. */
	public void key(int keyCode, boolean longPress) {
		TVGames activity = controller.get();
		// Keys come once the window shows (its first frame), as on a device: only then is a long press tracked.
		while (!activity.getWindow().getDecorView().isAttachedToWindow()) waitMs(10);
		dispatch(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		if (longPress) {
			// The long press is a second ACTION_DOWN with repeat count 1 and FLAG_LONG_PRESS, sent
			// between the plain down and the up. keysReachLua expects that repeat count.
			KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 1);
			dispatch(KeyEvent.changeFlags(down, KeyEvent.FLAG_LONG_PRESS));
		}
		dispatch(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/**
	 * Dispatched directly rather than injected, so the handlers run at once on the calling thread.
	 */
	private void dispatch(KeyEvent e) {
		android.view.View popup = focusedPopup();
		if (popup != null) popup.dispatchKeyEvent(e);
		else controller.get().dispatchKeyEvent(e);
	}

	/**
	 * Keeps the last focusable sub-window in the window list and treats it as topmost. It returns
	 * null when there is none, and then the activity takes the key.
	 */
	private static android.view.View focusedPopup() {
		android.view.View top = null;
		for (android.view.View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
			android.view.WindowManager.LayoutParams p = (android.view.WindowManager.LayoutParams) v.getLayoutParams();
			if (p.type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
					&& p.type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW
					&& (p.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				top = v;
			}
		}
		return top;
	}

	/** A key pressed while a dialog shows on top: it goes to that dialog's window. */
	public void dialogKey(int keyCode) {
		// Needs a dialog that shows; top() returns null when none does.
		android.app.Dialog dialog = top();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** A click on the view of the top dialog that shows text. */
	public void click(String text) {
		android.view.View v = find(top().getWindow().getDecorView(), text);
		v.performClick();
		idle();
	}

	/**
	 * Searches depth first in child order and returns the first visible TextView whose text is
	 * exactly equal, or null.
	 */
	private static android.view.View find(android.view.View v, String text) {
		if (v.getVisibility() == android.view.View.VISIBLE && v instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) v).getText().toString())) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** A call the page's script makes on the JS object a WebView of the top dialog holds, on a bridge thread. */
	public void js(final String name, final String method, final Object... args) throws Exception {
		android.view.View root = top().getWindow().getDecorView();
		// Takes the first WebView under the dialog's decor view and the object registered there
		// under name.
		final Object o = shadowOf(webView(root)).getJavascriptInterface(name);
		final Exception[] failed = new Exception[1];
		Thread t = new Thread("JavaBridge") {
			public void run() {
				try {
					// Invokes every public method with this name and argument count, overloads
					// included. An invoke failure is kept and rethrown on the test thread.
					for (java.lang.reflect.Method m : o.getClass().getMethods()) {
						if (m.getName().equals(method) && m.getParameterTypes().length == args.length) m.invoke(o, args);
					}
				} catch (Exception e) {
					failed[0] = e;
				}
			}
		};
		t.start();
		while (t.isAlive()) waitMs(10);
		idle();
		if (failed[0] != null) throw failed[0];
	}

	public static android.webkit.WebView webView(android.view.View v) {
		if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.webkit.WebView w = webView(((android.view.ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		}
		return null;
	}

	/** The dialog shown on top, or null. */
	public static android.app.Dialog top() {
		android.app.Dialog top = null;
		// The shadow lists dialogs in the order they were shown; the last one still showing counts
		// as top.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) top = d;
		}
		return top;
	}

	/** What the screen shows: the top dialog if one shows, else the activity, as a view tree. */
	public String screen() {
		android.app.Dialog dialog = top();
		StringBuilder sb = new StringBuilder();
		if (dialog != null && dialog.isShowing()) {
			sb.append("dialog ").append(dialog.getClass().getName()).append('\n');
			tree(dialog.getWindow().getDecorView(), "  ", sb);
		} else {
			sb.append("activity ").append(controller.get().getClass().getName()).append('\n');
			tree(controller.get().getWindow().getDecorView(), "  ", sb);
		}
		// windows over them: popups and overlays
		for (android.view.View v : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
			int type = ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type;
			if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW) {
				sb.append("window type ").append(type).append('\n');
				tree(v, "  ", sb);
			}
		}
		return sb.toString();
	}

	private static void tree(android.view.View v, String indent, StringBuilder sb) {
		// Invisible and gone views are left out together with their whole subtrees.
		if (v.getVisibility() != android.view.View.VISIBLE) return;
		sb.append(indent).append(v.getClass().getSimpleName());
		// Ids above 0 print as their resource entry name. An id with no entry makes the lookup
		// throw, and the number is printed instead.
		if (v.getId() > 0) {
			try {
				sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (Exception e) {
				sb.append(" #").append(v.getId());
			}
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
			sb.append(" \"").append(((android.widget.TextView) v).getText()).append('"');
		}
		image(v.getBackground(), sb);
		if (v instanceof android.widget.ImageView) image(((android.widget.ImageView) v).getDrawable(), sb);
		sb.append('\n');
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				tree(g.getChildAt(i), indent + "  ", sb);
			}
		}
	}

	/**
	 * Plays the host for the activity the program started last: one started for a result runs and
	 * its result goes back to onActivityResult. Returns what was started, or null.
	 */
	@SuppressWarnings("unchecked")
	public String runStarted() throws ClassNotFoundException {
		ShadowActivity game = shadowOf(controller.get());
		// Takes the next recorded start off the shadow's queue, so each call handles one start.
		ShadowActivity.IntentForResult s = game.getNextStartedActivityForResult();
		if (s == null) return null;
		String r = "started " + s.intent.getComponent().getClassName() + " " + s.intent.getExtras();
		// A negative request code is only reported; no activity is run for it.
		if (s.requestCode < 0) return r;
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(s.intent.getComponent().getClassName());
		// Builds and sets up the started activity from the same intent. Whatever result it has set
		// by then is delivered back to the game.
		ShadowActivity a = shadowOf(Robolectric.buildActivity(c, s.intent).setup().get());
		game.receiveResult(s.intent, a.getResultCode(), a.getResultIntent());
		idle();
		return r + " -> result " + a.getResultCode();
	}

	/** A picture a view shows: its size, or that it is empty; a placeholder shape: its colour. */
	private static void image(android.graphics.drawable.Drawable d, StringBuilder sb) {
		if (d instanceof android.graphics.drawable.GradientDrawable) {
			// Keeps only the RGB of the colour list's default colour, as six hex digits:
			// 0xFF336699 prints [#336699].
			sb.append(String.format(" [#%06X]", ((android.graphics.drawable.GradientDrawable) d).getColor().getDefaultColor() & 0xFFFFFF));
		}
		// Apart from the GradientDrawable colour above, only bitmap drawables add anything.
		if (!(d instanceof android.graphics.drawable.BitmapDrawable)) return;
		android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
		if (b == null) {
			sb.append(" [empty image]");
		} else {
			sb.append(" [image ").append(b.getWidth()).append("x").append(b.getHeight()).append("]");
		}
	}

	public void idle() {
		// Runs the tasks already due on the main looper; delayed tasks wait until waitMs moves the
		// clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets ms pass, on the clock and for the program's threads. */
	public void waitMs(long ms) {
		// Each step sleeps 10 ms for real, so background threads progress, then moves the looper
		// clock 10 ms, so timers come due. ms is rounded up to a multiple of 10: 25 takes 3 steps
		// and 0 takes none.
		for (long t = 0; t < ms; t += 10) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
	}

	/** Waits, up to ms, for a callLua of name; returns its record or null. */
	public String waitFor(String name, long ms) {
		// The bound counts the 10 ms waitMs steps.
		for (long t = 0; t < ms; t += 10) {
			synchronized (this) {
				for (String c : calls) {
					// Matches the name alone or the name followed by a newline. So waiting for
					// event_http_response does not take event_http_response_login.
					if (c.startsWith("callLua " + name + "\n") || c.equals("callLua " + name)) {
						// Removal is followed at once by return, so the loop never goes on over
						// the changed list.
						calls.remove(c);
						return c;
					}
				}
			}
			waitMs(10);
		}
		return null;
	}

	/** Waits, up to ms, for GameHelp.onLuaJCall(funcName, ..); returns its jsonParam or null. */
	public String waitForLuaJ(String funcName, long ms) throws org.json.JSONException {
		// Matches the dict line written for luajRerurnParams_ whose JSON starts with this
		// funcName. The JSON runs from the first brace after the key to the end of that line, and
		// its jsonParam string is returned.
		String key = "luajRerurnParams_ = {\"funcName\":\"" + funcName + "\"";
		for (long t = 0; t < ms; t += 10) {
			synchronized (this) {
				for (String c : calls) {
					int i = c.indexOf(key);
					if (i >= 0) {
						calls.remove(c);
						String v = c.substring(c.indexOf('{', i)).split("\n")[0];
						return new org.json.JSONObject(v).getString("jsonParam");
					}
				}
			}
			waitMs(10);
		}
		return null;
	}

	/** The jsonParams of every GameHelp.onLuaJCall(func, ..) within ms. */
	public List<String> luaj(String func, long ms) throws Exception {
		// Waits the full ms first, then takes every matching record with 10 ms polls, earliest
		// recorded first.
		waitMs(ms);
		List<String> got = new ArrayList<String>();
		for (String j; (j = waitForLuaJ(func, 10)) != null; ) got.add(j);
		return got;
	}
}
