package com.lanveria;

import com.lanveria.engine.made.Dict;

import pushserver.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The start: launches TVGames and plays the call file named by -Dcalls, one line a call:
 *   {"method":..,"sync_":..,"params":..}   a Lua call (sync answers are printed)
 *   int DICT KEY N / str DICT KEY TEXT      set a dict value
 *   httppost                                LuaEvent.HttpPost
 *   key CODE / longkey CODE                 press a key
 *   dialogkey CODE                          press a key on the dialog shown on top
 *   click TEXT                              click the view of the top dialog showing TEXT
 *   js OBJ METHOD [ARG]                     the page's script calls OBJ.METHOD(ARG) on the top
 *                                           dialog's WebView
 *   wait MS                                 let time pass
 *   screen                                  print what the screen shows (view tree)
 *   pause / resume                          pause or resume the activity
 *   sdkconfig K=V ..                        write the voice SDK's debug config, one K=V a line
 *   phone connect|close / phone JSON        a phone controller connects to the TV's phone server,
 *   phone audio N                           sends a JSON line or N samples of audio (prints what it gets)
 *   pushserver PORT|stop / push TYPE BODY   start the push server stand-in on 127.0.0.1:PORT (or stop
 *                                           it), push a message of TYPE to the TVs connected to it
 *   sdk METHOD ARG..                        a GameVoiceAssistant call as the game makes it (an Activity
 *                                           argument: the game's; a View: the float layout it places, or null)
 *   alljoyn join|leave / alljoyn JSON       a phone app joins the TV's AllJoyn session (or leaves it) / sends
 *                                           a message
 *   service CLASS                           the system starts the app's service CLASS (as the manifest
 *                                           declares it) with a start command
 *   started                                 run the activity the program started (result back)
 *   log TAG                                 print the Android log lines of TAG so far
 *   activityserver                          start the activity-centre server stand-in; later
 *                                           lines get its url for {activityserver}
 * Lines starting with # are printed as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTVGames {
	@Test
	public void play() throws Exception {
		LuaSide lua = new LuaSide(System.out);
		lua.start();
		System.out.println("started " + lua.controller.get().getClass().getName());
		BufferedReader in = new BufferedReader(new FileReader(System.getProperty("calls")));
		String line;
		activitycentre.ActivityCentreServer server = null;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			// The placeholder is replaced only after an activityserver line has created the
			// server; before that, {activityserver} stays as literal text.
			if (server != null) line = line.replace("{activityserver}", server.url);
			if (line.isEmpty()) continue;
			if (line.startsWith("#")) {
				System.out.println(line);
				continue;
			}
			// The split makes at most four parts, so the last one keeps its spaces: "str user
			// title big red hat" gives w[3] = "big red hat".
			String[] w = line.split(" ", 4);
			if (line.startsWith("{")) {
				String ret = lua.call(line);
				// Only the raw text is checked, so a sync answer is printed only when the line
				// contains exactly "sync_":true with no space after the colon.
				if (line.contains("\"sync_\":true")) {
					System.out.println("sync " + line + "\n  -> " + ret);
				}
			} else if (w[0].equals("int")) {
				Dict.setInt(w[1], w[2], Integer.parseInt(w[3]));
			} else if (w[0].equals("str")) {
				Dict.setString(w[1], w[2], w[3]);
			} else if (w[0].equals("httppost")) {
				lua.httpPost();
			} else if (w[0].equals("key") || w[0].equals("longkey")) {
				lua.key(Integer.parseInt(w[1]), w[0].equals("longkey"));
			} else if (w[0].equals("dialogkey")) {
				lua.dialogKey(Integer.parseInt(w[1]));
			} else if (w[0].equals("click")) {
				// Each substring cuts off the command word and its space: "click " is 6
				// characters, "sdkconfig " is 10, "phone " 6, "sdk " 4 and "alljoyn " 8.
				lua.click(line.substring(6));
			} else if (w[0].equals("js")) {
				lua.js(w[1], w[2], w.length > 3 ? new Object[] {w[3]} : new Object[0]);
			} else if (w[0].equals("screen")) {
				System.out.print(lua.screen());
			} else if (w[0].equals("pause")) {
				lua.controller.pause();
			} else if (w[0].equals("resume")) {
				lua.controller.resume();
			} else if (w[0].equals("sdkconfig")) {
				Phone.sdkConfig(line.substring(10).split(" "));
			} else if (w[0].equals("phone")) {
				phone(line.substring(6));
			} else if (w[0].startsWith("push")) {
				// startsWith matches both "push" and "pushserver"; push splits the whole line
				// again by itself.
				push(line);
			} else if (w[0].equals("sdk")) {
				sdk(lua, line.substring(4).split(" "));
			} else if (w[0].equals("service")) {
				startService(w[1]);
			} else if (w[0].equals("alljoyn")) {
				// join creates the AllJoynPhone. leave must match the whole line exactly. Any
				// other text after "alljoyn " is sent through the phone that joined earlier.
				if (w[1].equals("join")) alljoyn = new AllJoynPhone(System.out);
				else if (line.equals("alljoyn leave")) alljoyn.leave();
				else alljoyn.send(line.substring(8));
			} else if (w[0].equals("log")) {
				for (org.robolectric.shadows.ShadowLog.LogItem i : org.robolectric.shadows.ShadowLog.getLogsForTag(w[1])) {
					System.out.println("log " + w[1] + ": " + i.msg);
				}
			} else if (w[0].equals("started")) {
				System.out.println(lua.runStarted());
			} else if (w[0].equals("activityserver")) {
				server = new activitycentre.ActivityCentreServer();
				System.out.println("activity server at " + server.url);
			} else if (w[0].equals("wait")) {
				lua.waitMs(Long.parseLong(w[1]));
			} else {
				System.out.println("unknown line: " + line);
			}
			// Every line gets another 20 ms so the work it posted runs before the next line, on
			// top of any explicit wait line.
			lua.waitMs(20);
		}
		in.close();
		// A final 200 ms lets the last line take effect before the finishing and killed states are
		// read.
		lua.waitMs(200);
		System.out.println("end" + (lua.controller.get().isFinishing() ? ": the activity finishes" : "")
				+ (org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()) ? ", the process is killed" : ""));
	}

	private static Phone phone;

	/** connect | close | audio N | a JSON line */
	private static void phone(String what) throws Exception {
		// Any text other than connect, close or "audio N" is sent as a JSON line. Every case
		// except connect uses the Phone created by an earlier connect line.
		if (what.equals("connect")) {
			phone = new Phone(System.out);
		} else if (what.equals("close")) {
			phone.close();
		} else if (what.startsWith("audio ")) {
			phone.audio(Integer.parseInt(what.substring(6)));
		} else {
			phone.send(what);
		}
	}

	private static PushServer push;

	/** pushserver PORT|stop, push TYPE BODY */
	private static void push(String line) throws Exception {
		// "pushserver 9000" gives w[1] = "9000". "push 3 hello there" gives type 3 and body "hello
		// there", and "push 3" pushes an empty body.
		String[] w = line.split(" ", 3);
		if (w[0].equals("push")) {
			push.push(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
		} else if (w[1].equals("stop")) {
			push.close();
		} else {
			push = pushServer(Integer.parseInt(w[1]));
		}
	}

	/** The push server stand-in on 127.0.0.1:port with the app's key and secret (manifest meta-data). */
	public static PushServer pushServer(int port) throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.os.Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(),
				android.content.pm.PackageManager.GET_META_DATA).metaData;
		// Both meta-data values are used in their string form. Single quotes are stripped from the
		// app id only, so "'abc'" becomes "abc", and a missing key turns into the text "null".
		return new PushServer(port, String.valueOf(meta.get("GAMEVOICE_APPID")).replace("'", ""),
				String.valueOf(meta.get("GAMEVOICE_SECRET")), System.out);
	}

	private static AllJoynPhone alljoyn;

	/** METHOD ARG..: GameVoiceAssistant.METHOD on the main thread; prints what it returns or throws. */
	private static void sdk(LuaSide lua, String[] w) throws Exception {
		// The first public method whose name and parameter count match is used, so overloads with
		// the same count are not told apart. It is invoked with a null target, as a static call.
		for (java.lang.reflect.Method m : com.iflytek.tvgamesdk.sdk.GameVoiceAssistant.class.getMethods()) {
			Class<?>[] t = m.getParameterTypes();
			if (!m.getName().equals(w[0]) || t.length != w.length - 1) continue;
			Object[] args = new Object[t.length];
			for (int i = 0; i < t.length; i++) {
				String a = w[i + 1];
				// Arguments are converted by parameter type. "true" in any letter case gives true
				// and anything else gives false. A number that fails to parse throws before the
				// call. Parameters of any other type, and a View written as null, stay null.
				if (t[i] == int.class) args[i] = Integer.valueOf(a);
				else if (t[i] == boolean.class) args[i] = Boolean.valueOf(a);
				else if (t[i] == android.app.Activity.class) args[i] = lua.controller.get();
				else if (t[i] == android.view.View.class && !a.equals("null")) {
					android.app.Activity game = lua.controller.get();
					// The layout is looked up by resource name. An unknown name gives id 0, which
					// inflate rejects with an exception.
					android.view.View v = android.view.LayoutInflater.from(game).inflate(
							game.getResources().getIdentifier(a, "layout", game.getPackageName()), null);
					// The view is added to the game's content with match-parent width (-1) and
					// wrap-content height (-2), so the SDK receives a view that is already placed.
					game.addContentView(v, new android.view.ViewGroup.LayoutParams(-1, -2));
					args[i] = v;
				}
			}
			try {
				Object r = m.invoke(null, args);
				System.out.println("sdk " + String.join(" ", w) + (m.getReturnType() == void.class ? "" : "\n  -> " + r));
			} catch (java.lang.reflect.InvocationTargetException e) {
				System.out.println("sdk " + String.join(" ", w) + "\n  threw " + e.getCause());
			}
			// lua.idle runs after every matched call, whether the call returned or threw.
			lua.idle();
			return;
		}
		System.out.println("no such sdk call: " + String.join(" ", w));
	}

	/** As the system starts a service of the manifest: resolves the intent, creates it, gives it the start command. */
	public static android.app.Service startService(String name) throws Exception {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		android.content.Intent intent = new android.content.Intent().setClassName(app, name);
		// The explicit class name resolves only when the manifest declares that service. Otherwise
		// "not declared" is printed and null is returned.
		android.content.pm.ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
		System.out.println("service " + name + (ri == null ? ": not declared" : ": declared"));
		if (ri == null) return null;
		Class<? extends android.app.Service> c = Class.forName(ri.serviceInfo.name).asSubclass(android.app.Service.class);
		// Robolectric creates the service, delivers onStartCommand with flags 0 and start id 1,
		// and returns the service instance.
		return org.robolectric.Robolectric.buildService(c, intent).create().startCommand(0, 1).get();
	}
}
