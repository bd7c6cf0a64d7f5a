/*
 * Stand-in for the Lua engine's native library (GhostLib). The engine is not part of this
 * project: dict and sys values are kept in memory here, and callLua hands the function name to
 * whoever plays the Lua side (LuaSide), with the dict values written since the previous call.
 */
package com.lanveria.engine.made;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GhostLib {
	/** The Lua side: receives every callLua and each back key the engine gets. */
	public interface LuaSide {
		int callLua(String name, List<String> written);

		void onKeyDown(int keyCode);
	}

	public static LuaSide luaSide;
	private static final Map<String, Map<String, Object>> dicts = new HashMap<String, Map<String, Object>>();
	private static final Map<String, Object> sys = new HashMap<String, Object>();
	private static final List<String> written = new ArrayList<String>();

	private static synchronized int put(String dictName, String key, Object value) {
		Map<String, Object> dict = dicts.get(dictName);
		if (dict == null) {
			dict = new HashMap<String, Object>();
			dicts.put(dictName, dict);
		}
		dict.put(key, value);
		written.add(dictName + "." + key + " = " + (value instanceof byte[] ? new String((byte[]) value) : value));
		return 0;
	}

	private static synchronized Object get(String dictName, String key) {
		Map<String, Object> dict = dicts.get(dictName);
		return dict == null ? null : dict.get(key);
	}

	public static int dictSetInt(String dictName, String key, int value) {
		return put(dictName, key, value);
	}

	public static int dictSetDouble(String dictName, String key, double value) {
		return put(dictName, key, value);
	}

	public static int dictSetString(String dictName, String key, byte[] value) {
		return put(dictName, key, value == null ? new byte[0] : value);
	}

	public static int dictGetInt(String dictName, String key, int defaultValue) {
		Object v = get(dictName, key);
		return v instanceof Number ? ((Number) v).intValue() : defaultValue;
	}

	public static double dictGetDouble(String dictName, String key, double defaultValue) {
		Object v = get(dictName, key);
		return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
	}

	public static byte[] dictGetString(String dictName, String key) {
		Object v = get(dictName, key);
		return v instanceof byte[] ? (byte[]) v : null;
	}

	public static synchronized int dictDelete(String dictName) {
		return dicts.remove(dictName) == null ? -1 : 0;
	}

	public static synchronized int sysSetInt(String key, int value) {
		sys.put(key, value);
		return 0;
	}

	public static synchronized int sysSetDouble(String key, double value) {
		sys.put(key, value);
		return 0;
	}

	public static synchronized int sysSetString(String key, String value) {
		sys.put(key, value);
		return 0;
	}

	public static synchronized int sysGetInt(String key, int defaultValue) {
		Object v = sys.get(key);
		return v instanceof Number ? ((Number) v).intValue() : defaultValue;
	}

	public static synchronized double sysGetDouble(String key, double defaultValue) {
		Object v = sys.get(key);
		return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
	}

	public static synchronized String sysGetString(String key) {
		Object v = sys.get(key);
		return v instanceof String ? (String) v : "";
	}

	public static int callLua(String name) {
		List<String> since;
		synchronized (GhostLib.class) {
			since = new ArrayList<String>(written);
			written.clear();
		}
		LuaSide lua = luaSide;
		return lua == null ? 0 : lua.callLua(name, since);
	}

	public static int onKeyDown(int keyCode) {
		LuaSide lua = luaSide;
		if (lua != null) {
			lua.onKeyDown(keyCode);
		}
		return 0;
	}
}
