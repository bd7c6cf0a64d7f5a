/*
 * A JavaScript bridge object exposed to a WebView. Most methods turn their arguments into a JSON
 * string and pass it, along with StaticParams.current_calllua_type, to a public two-String method.
 * That method is found by reflection from the class and method names in StaticParams and run on a
 * new instance of the class. The other methods act on whichever web window StaticParams flags as
 * showing, the detail window before the related one, always using the first entry of its list. The
 * Lua target, the window flags and inputtype are all static, so every Client instance shares them.
 */
package com.lanveria.netwrok;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanveria.constant.StaticParams;
import com.lanveria.sdk.MainView;
import com.lanveria.sdkutil.LogUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 统一的Client类 包含js的接口调用java方法<br>
 * 
 */
@SuppressLint("JavascriptInterface")
public class Client {
	/**
	 * Static, so the last value set by setInputType is seen by all instances.
	 */
	public static String inputtype=""; 
	Activity _context;
	public Client(Activity context) {
		_context = context;
	}

	/*************************** 通用接口 *************************************/
	/**
	 * js跳页接口 将json串传递给LUA接口 然后关闭webview
	 */
	@JavascriptInterface
	public void goTo(String json_str) throws Exception {
		// The JSON is parsed before anything else, so malformed input throws here; the string
		// forwarded is the re-serialized json.toString(), not the raw argument.
		JSONObject json = new JSONObject(json_str);

		if (StaticParams.isDebug) {
			LogUtil.d("调用lua方法", json.toString());
			Toast.makeText(_context, json.toString(), Toast.LENGTH_LONG).show();
		}
		// 回调LUA
		String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
		// Forwarding is skipped only when both names are null. Otherwise the target class must
		// have a public no-arg constructor, because a fresh instance is created on each call.
		if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
		} else {
			Class<?> handMachine = Class.forName(StaticParams.call_lua);
			Method callLuaMethod = handMachine.getMethod(StaticParams.call_lua_method, new Class[] { String.class, String.class });
			callLuaMethod.invoke(handMachine.newInstance(), new Object[] { currentCall_LUA_TYPE, json.toString() });
			// Unlike popUp and the share methods, goTo also tears the window and SDK down after
			// forwarding.
			this.close();
		}

	}

	/**
	 * JS弹出框接口 将json串传递给LUA接口
	 */
	@JavascriptInterface
	public void popUp(String json_str) throws Exception {
		JSONObject json = new JSONObject(json_str);

		if (StaticParams.isDebug) {
			LogUtil.i("popUp:" + json_str);
			Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
		}
		// 回调LUA
		String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
		if(StaticParams.call_lua==null&&StaticParams.call_lua_method==null){
		}else{
			Class<?> handMachine = Class.forName(StaticParams.call_lua);
			Method callLuaMethod = handMachine.getMethod(StaticParams.call_lua_method, new Class[] { String.class, String.class });
			callLuaMethod.invoke(handMachine.newInstance(), new Object[] { currentCall_LUA_TYPE, json.toString() });
		}
		
	}
	/**
	 * 帮助页刷新接口
	 */
	@JavascriptInterface
	public void refresh()throws Exception{
		
		if (StaticParams.isDebug) {
			LogUtil.d("refresh:JS接口刷新");
			Toast.makeText(_context, "refresh", Toast.LENGTH_SHORT).show();
		}
		// If neither window is flagged as showing, nothing is refreshed.
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).refresh();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).refresh();
		}
	}
	
	/**
	 * js接口 以type调用页面的userInfo
	 */
	@JavascriptInterface
	public void getUser(String json_str)throws Exception{
		LogUtil.d("getUser"+json_str);
		if (StaticParams.isDebug) {
			Toast.makeText(_context, json_str.toString(), Toast.LENGTH_SHORT).show();
		}
		// getString throws JSONException when the "type" key is absent, so no JavaScript is run in
		// that case.
		JSONObject json = new JSONObject(json_str.toString());
		final String type=toJsArgument(json.getString("type"));
		// The bridge call arrives off the UI thread, so the WebView call is posted; for example,
		// type 2 produces javascript:userInfo(2) and type vip produces javascript:userInfo("vip").
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(StaticParams.isShow_WebDetailWindow){
					StaticParams.showing_WebDetailView.get(0).getHelpWebView().loadUrl("javascript:userInfo("+type+")");
				}else if(StaticParams.isShow_WebRelatedWindow){
					StaticParams.showing_WebRelatedView.get(0).getHelpWebView().loadUrl("javascript:userInfo("+type+")");
				}
			}
		});
	}

	/** 数字原样作为js参数,其他值以js字符串字面量传递 */
	private static String toJsArgument(String value) {
		// parseDouble tolerates surrounding whitespace, hence the trim: " 12 " yields 12, while
		// abc fails to parse and is returned as the quoted literal "abc".
		try {
			Double.parseDouble(value);
			return value.trim();
		} catch (NumberFormatException e) {
			return JSONObject.quote(value);
		}
	}
	
	
	@JavascriptInterface
	public void explorer(String url){
		// A null url only skips the log line; parsing and the intent still run.
		if(url!=null){
			LogUtil.d("explorer:"+url);
		}
		Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        // Starts the activity through StaticParams._context rather than this instance's activity.
        StaticParams._context.startActivity(intent);
	}
	
	/**
	 * WEBView分享内容到微博 将json串传递给LUA接口
	 */
	@JavascriptInterface
	public void shareToWB(String content) throws Exception {
		JSONObject json = new JSONObject(content);
		if (StaticParams.isDebug) {
			LogUtil.i("shareToWB:" + content);
			Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
		}

		// 回调LUA
		String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
		if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
		} else {
			Class<?> handMachine = Class.forName(StaticParams.call_lua);
			Method callLuaMethod = handMachine.getMethod(StaticParams.call_lua_method, new Class[] { String.class, String.class });
			callLuaMethod.invoke(handMachine.newInstance(), new Object[] { currentCall_LUA_TYPE, json.toString() });
		}

	}

	/**
	 * WEBView 分享内容到空间<br>
	 * 通过LUA接口进行分享!
	 * 
	 * @param way
	 * @param title
	 * @param content
	 * @param url
	 * @param urlArray
	 */
	@JavascriptInterface
	public void shareToQQ( String way
			,String title, String content, String url, String urlArray) {
		LogUtil.d("shareToQQ");
		try {
			// Builds keys way, title, content, url and urlArray. Every exception, including a
			// reflection failure, is caught and printed here, so the JavaScript caller never sees
			// an error, unlike goTo, popUp and shareToWB.
			JSONStringer json = new JSONStringer();
			json.object().key("way").value(way)
			.key("title").value(title).key("content")
					.value(content).key("url").value(url).key("urlArray")
					.value(urlArray).endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
			}
			// 回调LUA
			String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
			if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
			} else {
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(StaticParams.call_lua_method, new Class[] { String.class, String.class });
				callLuaMethod.invoke(handMachine.newInstance(), new Object[] { currentCall_LUA_TYPE, json.toString() });
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * WEBView 分享内容到短信 <br>
	 * 打开系统短信界面
	 */
	@JavascriptInterface
	public void shareToMessage(String content){
		// Opens the SMS composer with no recipient and the text prefilled as sms_body.
		Uri smsToUri = Uri.parse("smsto:");      
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);     
		        sendIntent.putExtra("sms_body",content);       
		        _context.startActivity(sendIntent);  
	}
	
	
	/**
	 * WEBView 分享内容到微信<br>
	 * 通过LUA接口进行分享!
	 * 
	 * @param way
	 * @param title
	 * @param image
	 * @param url
	 */
	@JavascriptInterface
	public void shareToWX(String way,String title, String image, String url) {
		LogUtil.i("分享到微信:"+way+"-"+title+"-"+image+"-"+url);
		try {
			JSONStringer json = new JSONStringer();
			json.object().key("way").value(way).key("title").value(title).key("image")
					.value(image).key("url").value(url).endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
			}
			// 回调LUA
			String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
			if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
			} else {
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(StaticParams.call_lua_method, new Class[] { String.class, String.class });
				callLuaMethod.invoke(handMachine.newInstance(), new Object[] { currentCall_LUA_TYPE, json.toString() });
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * WEBView 分享内容到FaceBook<br>
	 * 通过LUA接口进行分享!
	 * 
	 * @param title
	 * @param contentDes
	 * @param ContentUrl
	 * @param ImageUrl
	 */
	@JavascriptInterface
	public void shareToFB(String title, String contentDes,String ContentUrl, String ImageUrl){
		LogUtil.d("分享到FaceBook:"+title+"-"+contentDes+"-"+ContentUrl+"-"+ImageUrl);
		try {
			JSONStringer json = new JSONStringer();
			// ContentUrl is stored under contentUrl, while ImageUrl goes under the key url.
			json.object().key("title").value(title).key("contentDes")
					.value(contentDes).key("contentUrl").value(ContentUrl)
					.key("url").value(ImageUrl).endObject();
			if (StaticParams.isDebug) {
				Toast.makeText(_context, json.toString(), Toast.LENGTH_SHORT).show();
			}
			// 回调LUA
			String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
			if (StaticParams.call_lua == null && StaticParams.call_lua_method == null) {
			} else {
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(StaticParams.call_lua_method, new Class[] { String.class, String.class });
				callLuaMethod.invoke(handMachine.newInstance(), new Object[] { currentCall_LUA_TYPE, json.toString() });
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将js传来的json串直接传递给LUA接口<br>
	 * 
	 * @param json
	 */
	@JavascriptInterface
	public void update(String json) {

		try {
			// 回调LUA
			if(StaticParams.call_lua==null&&StaticParams.call_lua_method==null){
			}else{
				// The string is forwarded exactly as received, without JSON parsing; a null
				// argument fails at toString and is caught below.
				String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
				Class<?> handMachine = Class.forName(StaticParams.call_lua);
				Method callLuaMethod = handMachine.getMethod(StaticParams.call_lua_method, new Class[] { String.class, String.class });
				callLuaMethod.invoke(handMachine.newInstance(), new Object[] { currentCall_LUA_TYPE, json.toString() });
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/** 保存js传来的输入类型 */
	@JavascriptInterface
	public void setInputType(String type) {
		inputtype = type;
	}

	
	
	/**
	 * 关闭 WEBVIEW js接口
	 */
	@JavascriptInterface
	public void close() {
		LogUtil.d("JS接口调用关闭");
		// 在UI线程关闭(js接口运行在JavaBridge线程)
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(StaticParams.isShow_WebDetailWindow){
					StaticParams.showing_WebDetailView.get(0).close();
				}else if(StaticParams.isShow_WebRelatedWindow){
					StaticParams.showing_WebRelatedView.get(0).close();
				}
				MainView.closeSDK();
			}
		});
	}
	
	
	@JavascriptInterface
	public void goBack() {
		LogUtil.d("JS接口调用返回");
		// Unlike close, this runs directly on the calling thread without posting to the UI thread.
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).goBack();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).goBack();
		}
		
	}
}
