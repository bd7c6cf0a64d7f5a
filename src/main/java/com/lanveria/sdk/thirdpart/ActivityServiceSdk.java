/*
 * Connects the Lua side to the activity centre API: init registers an "activityStart" handler and
 * a close callback, and uninit removes the handler. The handler parses login data from the
 * incoming JSON, configures the shared LanveriaData on its first run only, then displays either
 * one activity or the general view. Results come back through onActivityResult and the close
 * callback, and both are forwarded to Lua through GameHelp. The instance is a lazily created
 * singleton whose mInit flag records whether configuration has run.
 */
package com.lanveria.sdk.thirdpart;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.application.GameHelp;
import com.lanveria.engine.Game;
import com.lanveria.entity.core.GameProxy;
import com.lanveria.presenter.callback.CloseCallBack;
import com.lanveria.sdk.LanveriaAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityServiceSdk {
	private static ActivityServiceSdk mInstance = null;
	private final String TAG = "ActivityServiceSdk";
	/**
	 * Set after the first pass through configuration; later activityStart calls skip straight to
	 * display and ignore the new login fields except act_id.
	 */
	private boolean mInit = false;

	public static ActivityServiceSdk getInstance() {
		if (mInstance == null) {
			mInstance = new ActivityServiceSdk();
		}

		return mInstance;
	}

	/**
	 * Registration is left to init() (GameHelp.onInit), so the instances the centre's callbacks
	 * create by reflection to reach onActivityResult add no listener.
	 */
	public ActivityServiceSdk() {
	}

	/**
	 * Must run before Lua sends activityStart, since the handler is reachable only once registered
	 * here.
	 */
	public void init() {
		registerLuaEvent();
		LanveriaAPI lanveria_api = LanveriaAPI.getInstance(Game.getInstance());
		lanveria_api.set_close_by_oneClick(true);
		lanveria_api.set_huodong_isSDK_back(true);
		// Closing the centre tells Lua through onActivityClosed with empty data.
		lanveria_api.getCloseCallBack(new CloseCallBack() {

			@Override
			public void close() {
				invokeLua("onActivityClosed", "");
			}
		});
	}

	public void uninit() {
		unregisterLuaEvent();
	}

	private NativeHandler.NativeFunc mActivityStartNativeFunc = new NativeHandler.NativeFunc() {

		@Override
		public String run(String input_data) {
			LanveriaAPI lanveria_api = LanveriaAPI.getInstance(Game.getInstance());
			String mid = "", version = "", api = "", sitemid = "", deviceno = "", appid = "",usertype = "",mtkey = "",env = "";
			String act_id = "";
			String url = "";
			String channelid = "" , secretKey = "";
			// On malformed input the JSONException is only printed, every field stays empty, and
			// the steps below still configure and display with those empty values.
			try {
				JSONObject login_info = new JSONObject(input_data);
				mid = login_info.optString("mid", "");
				version = login_info.optString("version", "");
				api = login_info.optString("api", "");
				sitemid = login_info.optString("sitemid", "");
				deviceno = login_info.optString("deviceno", "");
				appid = login_info.optString("appid", "");
				channelid = login_info.optString("channelId", "");
				usertype = login_info.optString("usertype", "");
				mtkey = login_info.optString("mtkey", "");
				env  = login_info.optString("env", "");
				act_id = login_info.optString("act_id", "");
				url = login_info.optString("url", "");
                secretKey = login_info.optString("secretKey", "");
                Log.i("lua", "活动跳转");
                Log.i(appid+url+act_id, channelid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LanveriaAPI.LanveriaData lanveria_data = lanveria_api.getLanveriaData(Game.getInstance()); // Initialize
			lanveria_data.setSkin("v2");
			// A non-empty act_id opens that one activity; otherwise display() is called with the
			// game context.
			if (mInit) {
				if(!act_id.equals("")){
					lanveria_api.displayAct(act_id);
				}else{
					lanveria_api.display(Game.getInstance());
				}
			} else {
				GameProxy.ProxyHost host = GameProxy.getInstance()
						.getHttpProxy();
				// A proxy is applied only when GameProxy reports a host with a non-empty IP.
				if (host != null && host.ip != null && !host.ip.isEmpty()) {
					lanveria_data.setProxy(host.ip, host.port,
							"android.app.Application");
				}

				lanveria_data.setUrl(url); // 必须设置
				lanveria_data.setSecret_key(secretKey);
				lanveria_data.setAppid(appid); // Android应用id
				lanveria_data.setMid(mid);
				lanveria_data.setVersion(version); // 当前版本号
				lanveria_data.setApi(api); // api路径
				lanveria_data.setSitemid(sitemid); // siteid

				lanveria_data.setDeviceno(deviceno); // 手机唯一表示
				lanveria_data.setChanneID(channelid); // 渠道id（可选）
				lanveria_data.setUsertype(usertype); // 用户类型
				// These name the class and method the centre calls back with results, which lands
				// in onActivityResult.
				lanveria_data.set_lua_class("com.lanveria.sdk.thirdpart.ActivityServiceSdk");
				lanveria_data.set_lua_method("onActivityResult");

				HashMap<String,String> hashmap = new HashMap<String,String>();
				hashmap.put("mtkey", mtkey);
				lanveria_data.setHashMap(hashmap);
				
				// test or develop selects service 1, any other non-empty env selects 0, and an
				// empty env leaves the service choice untouched.
				if(!env.isEmpty()){
					if(env.equals("test") || env.equals("develop")){
						lanveria_data.cut_service(1);
					}else{
						lanveria_data.cut_service(0);
					}
				}
				lanveria_data.set_current_lua_type(env);
				try {
					// A failure in finish is printed but still falls through to display and marks
					// the SDK initialised.
					lanveria_data.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(!act_id.equals("")){
					lanveria_api.displayAct(act_id);
				}else{
					lanveria_api.display(Game.getInstance());
				}
				mInit = true;
			}
			return "";
		}
	};

	private void registerLuaEvent() {
		NativeHandler.getInstance().addEventListener("activityStart",
				mActivityStartNativeFunc);
	}

	private void unregisterLuaEvent() {
		NativeHandler.getInstance().removeEventListener("activityStart",
				mActivityStartNativeFunc);
	}

	private void invokeLua(String method, String data) {
		GameHelp.getInstance().onLuaJCall(method, data);
	}

	/**
	 * env is only logged; just json_data reaches Lua as the onActivityEvent payload.
	 */
	public void onActivityResult(String env,String json_data) {
		Log.d(TAG, "onActivityResult env=" + env + ",json_data="
				+ json_data);
		invokeLua("onActivityEvent", json_data);
	}
}
