/*
 * Serves as the JavaScript bridge for pages shown in the SDK's web windows, with every public
 * method reachable from page script. Most calls take JSON text, or build JSON from their
 * arguments, and hand it to a method found by reflection. StaticParams.call_lua names the class,
 * call_lua_method names the method, and current_calllua_type is passed as the first argument.
 * Other calls act on the first view of whichever web window StaticParams marks as shown, or start
 * an activity. All state is shared through StaticParams statics, so these calls depend on MainView
 * having set up that state first.
 */
package com.lanveria.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanveria.data.MainView;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("JavascriptInterface")
public class Client {
	
	private static final String TAG = "Client";
	/**
	 * Used for toasts, for runOnUiThread and for the SMS intent; explorer uses
	 * StaticParams._context instead.
	 */
	Activity _context ;
	/**
	 * Static, so every Client instance shares it; holds the last value a page passed to
	 * setInputType and starts empty.
	 */
	public static String inputtype="";
	public Client(Activity context) {
		_context = context;
	}

	@JavascriptInterface
	public void goTo(String json_str) throws Exception {
		JSONObject json = new JSONObject(json_str);
		if (StaticParams.isDebug) {
			LogUtil.i("调用lua方法", json.toString());
			Toast.makeText(_context, json.toString(), Toast.LENGTH_LONG).show();
		}
		String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
		// Nothing is forwarded only when both names are null.
		if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
			
		} else {
			// Each call loads the class by name and builds a fresh instance, so the target needs a
			// public no-argument constructor and a public (String, String) method. A lookup or
			// invoke failure propagates out of this method.
			Class<?> handMachine = Class.forName(StaticParams.call_lua);
			Method callLuaMethod = handMachine.getMethod(
					StaticParams.call_lua_method, java.lang.String.class , java.lang.String.class);
			callLuaMethod.invoke(handMachine.newInstance(), currentCall_LUA_TYPE ,
					json.toString());
			close();
		}
	}
	
	@JavascriptInterface
	public void popUp(String json_str) throws Exception {
		JSONObject json = new JSONObject(json_str);
		if (StaticParams.isDebug) {
			LogUtil.i(TAG, "popUp:" + json_str);
			Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
		}
		String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
		if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
			
		} else {
			Class<?> handMachine = Class.forName(StaticParams.call_lua);
			Method callLuaMethod = handMachine.getMethod(
					StaticParams.call_lua_method, java.lang.String.class , java.lang.String.class);
			callLuaMethod.invoke(handMachine.newInstance(), currentCall_LUA_TYPE ,
					json.toString());
		}
	}

	@JavascriptInterface
	public void refresh() throws Exception {
		if (StaticParams.isDebug) {
			LogUtil.i(TAG, "refresh:JS接口刷新");
			Toast.makeText(_context, "refresh", Toast.LENGTH_SHORT).show();
		}
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).refresh();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).refresh();
		}
	}
	
	@JavascriptInterface
	public void getUser(String json_str) throws Exception {
		LogUtil.i(TAG, "getUser" + json_str);
		if (StaticParams.isDebug) {
			Toast.makeText(_context, json_str.toString(), Toast.LENGTH_SHORT)
					.show();
		}
		JSONObject json = new JSONObject(json_str.toString());
		final String type = json.getString("type");
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(StaticParams.isShow_WebDetailWindow){
					StaticParams.showing_WebDetailView.get(0).getHelpWebView().loadUrl("javascript:userInfo(" + type + ")");
				}else if(StaticParams.isShow_WebRelatedWindow){
					StaticParams.showing_WebRelatedView.get(0).getHelpWebView().loadUrl("javascript:userInfo(" + type + ")");
				}
			}
		});
	}

	@JavascriptInterface
	public void explorer(String url) {
		if (url != null) {
			LogUtil.i(TAG, "explorer:" + url);
		}
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		StaticParams._context.startActivity(intent);
	}
	
	
	@JavascriptInterface
	public void shareToWB(String content) throws Exception {
		JSONObject json = new JSONObject(content);
		if (StaticParams.isDebug) {
			LogUtil.i(TAG, "shareToWB:" + content);
			Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
		}
		String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
		if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
			
		} else {
			Class<?> handMachine = Class.forName(StaticParams.call_lua);
			Method callLuaMethod = handMachine.getMethod(
					StaticParams.call_lua_method, java.lang.String.class , java.lang.String.class);
			callLuaMethod.invoke(handMachine.newInstance(), currentCall_LUA_TYPE ,json.toString());
		}	
	}

	@JavascriptInterface
	public void shareToQQ(String way,String title,String content,String url,String urlArray) {
		LogUtil.i(TAG, "shareToQQ");
		try {
			JSONStringer json = new JSONStringer();
			json.object()
				.key("way")
				.value(way)
				.key("title")
				.value(title)
				.key("content")
				.value(content)
				.key("url")
				.value(url)
				.key("urlArray")
				.value(urlArray)
				.endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
			}
			String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
			if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
				
			} else {
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(
						StaticParams.call_lua_method, java.lang.String.class , java.lang.String.class);
				callLuaMethod.invoke(handMachine.newInstance(), currentCall_LUA_TYPE ,json.toString());
			}	
				
				
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@JavascriptInterface
	public void shareToMessage(String content) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", content);
		_context.startActivity(sendIntent);
	}
	
	@JavascriptInterface
	public void shareToWX(String way,String title,String image,String url) {
		LogUtil.i(TAG, "分享到微信:" + way +"-"+title+"-"+image+"-"+url);
		try {
			JSONStringer json = new JSONStringer();
			json.object()
				.key("way")
				.value(way)
				.key("title")
				.value(title)
				.key("image")
				.value(image)
				.key("url")
				.value(url)
				.endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
			}
			String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
			if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
				
			} else {
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(
						StaticParams.call_lua_method, java.lang.String.class , java.lang.String.class);
				callLuaMethod.invoke(handMachine.newInstance(), currentCall_LUA_TYPE ,json.toString());
			}	
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void shareToFB(String title,String contentDes,String ContentUrl,String ImageUrl) {
		LogUtil.i(TAG, "分享到FaceBook:" + title +"-"+contentDes+"-"+ContentUrl+"-"+ImageUrl);
		try {
			JSONStringer json = new JSONStringer();
			json.object()
				.key("title")
				.value(title)
				.key("contentDes")
				.value(contentDes)
				.key("contentUrl")
				.value(ContentUrl)
				.key("url")
				.value(ImageUrl)
				.endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
			}
			String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
			if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
				
			} else {
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(
						StaticParams.call_lua_method, java.lang.String.class , java.lang.String.class);
				callLuaMethod.invoke(handMachine.newInstance(), currentCall_LUA_TYPE ,json.toString());
			}	
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@JavascriptInterface
	public void update(String json) {
		try {
			if (StaticParams.call_lua == null
					&& StaticParams.call_lua_method == null) {

			} else {
				String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(
						StaticParams.call_lua_method, java.lang.String.class , java.lang.String.class);
				callLuaMethod.invoke(handMachine.newInstance(), currentCall_LUA_TYPE ,json.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@JavascriptInterface
	public void setInputType(String type){
		inputtype = type;
	}

	@JavascriptInterface
	public void close() {
		LogUtil.d(TAG, "JS接口调用关闭");
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).close();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).close();
		}
		MainView.closeSDK();
	}
	
	@JavascriptInterface
	public void goBack() {
		LogUtil.d(TAG, "JS接口调用返回");
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).goBack();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).goBack();
		}
			
	}
}
