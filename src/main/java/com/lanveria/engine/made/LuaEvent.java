/*
 * Bridges Lua and native code. luajCallNative decodes a JSON call from a dictionary and dispatches
 * it to two native handlers, either later on the UI thread or right away with a return value
 * written back to a dictionary. Key events go the other way: their values are written to
 * dictionaries before a named Lua function is called.
 */
package com.lanveria.engine.made;

import android.util.Log;

import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.TVGames.NativeLuaEvent.NativeLuaEvent;
import com.lanveria.engine.Game;

import org.json.JSONObject;

public class LuaEvent {
	/**
	 * Lua调用原生代码的入口。
	 * 
	 * Lua通过字典 luajDict_ 的 luajDictParams_ 字段传入json字符串，格式如：
	 * 
	 * '{"method":"method","sync_":true,"params":{"key":"key","attr_":"value"}}'
	 * 
	 * method为要调用的原生方法；
	 * 
	 * sync_为true时是同步调用，返回值写入字典 luajDict_ 的 luajRerurnParams_ 字段；
	 * false或者不传时在UI线程上异步调用，没有返回值；
	 * 
	 * params转成json字符串后传给原生。
	 */
	public static void luajCallNative() {
		// An unset value reads as "", which JSONObject rejects; the exception is logged below and
		// nothing is dispatched.
		String luajDictParams_ = Dict.getString("luajDict_", "luajDictParams_");
		try {
			JSONObject jo = new JSONObject(luajDictParams_);

			Log.i("luajCallNative", "luajCallNative " + jo.toString());
			// A missing method reads as "", and a missing params object gives "" as data.
			final String event_string = jo.optString("method");
			final boolean isSync = jo.optBoolean("sync_", false);
			String data = "";
			JSONObject params_jsonobj = jo.optJSONObject("params");
			if(params_jsonobj!=null){
				data = params_jsonobj.toString();
			}
			handLuaEvent(event_string,data,isSync);
		} catch (Exception e) {
			Log.i("luajCallNative", "luajCallNative " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Async calls pass false to NativeLuaEvent and ignore its result.
	 */
	public static void handLuaEvent(final String event_string,final String data,final boolean isSync) {
		if (!isSync) {
			Game.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NativeLuaEvent.getInstance().handleNativeEvent(event_string,
							data, false);
					NativeHandler.getInstance().handleNativeEvent(event_string,
							data);
				}
			});
		} else {
			String ret = NativeLuaEvent.getInstance().handleNativeEvent(event_string,
					data, true);
			// A null result is written as empty; Dict.setString stores both as null.
			if(ret==null){
				ret = "";
			}
			Dict.setString("luajDict_", "luajRerurnParams_", ret);
			// The return value is already stored before NativeHandler runs.
			NativeHandler.getInstance().handleSyncNativeEvent(event_string,
					data);
		}
	}

	public static void onAndroidKeyDown(int keyCode, int action) {
		Dict.setInt("AndroidKeyDown", "keyCode", keyCode);
		Dict.setInt("AndroidKeyDown", "action", action);
		Sys.callLua("NativeEvent.onAndroidKeyDown");
	}

	public static void onAndroidKeyUp(int keyCode, int action) {
		// Key up writes to the same "AndroidKeyDown" dictionary as key down.
		Dict.setInt("AndroidKeyDown", "keyCode", keyCode);
		Dict.setInt("AndroidKeyDown", "action", action);
		Sys.callLua("NativeEvent.onAndroidKeyUp");
	}

	public static void onKeyLongPress(int keyCode, int action, int repeatCount) {
		Dict.setInt("onKeyLongPress", "keyCode", keyCode);
		Dict.setInt("onKeyLongPress", "action", action);
		Dict.setInt("onKeyLongPress", "repeatCount", repeatCount);
		Sys.callLua("NativeEvent.onKeyLongPress");
	}

	public static void HttpPost() {
		// A new instance per request, because AppHttpPost keeps per-request state in its fields.
		AppHttpPost httppost = new AppHttpPost();
		httppost.Execute();
	}

}
