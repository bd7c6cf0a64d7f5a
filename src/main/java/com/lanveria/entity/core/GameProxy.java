/*
 * Holds four proxy endpoints (socket, http, https, flytek) in a lazily created singleton and
 * serves them to both native code and Java HTTP setup. After init, native callers can replace
 * endpoints with a JSON "SetProxy" call and read them all back with "GetProxyConfig", and Java
 * code can also set them through setThirdProxy. HTTP client setup reads the http endpoint and
 * writes it into the client's default-proxy route parameter, or clears that parameter when no
 * usable endpoint is stored. All endpoints start null, and each setter replaces only the entries
 * it is given.
 */
package com.lanveria.entity.core;

import android.annotation.SuppressLint;

import com.lanveria.TVFramework.NativeHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GameProxy
{
	/**
	 * Lazily created without synchronization, so the first call must happen on one thread or two
	 * instances can result.
	 */
	private static GameProxy mInstance = null;
	/**
	 * Endpoints stay null until set. The getters return these same objects, so a caller holding
	 * one sees later field changes made through it.
	 */
	private ProxyHost mSocket= null;
	private ProxyHost mHttp= null;
	private ProxyHost mHttps= null;
	private ProxyHost mFlytekProxy= null;
	
	/**
	 * The listeners are registered by init (GameHelp.onInit), once.
	 */
	public GameProxy() {
	}

	public static GameProxy getInstance() {
		if (null == mInstance) {
			mInstance = new GameProxy();
		}
		return mInstance;
	}

	/**
	 * Must run before native code can use SetProxy or GetProxyConfig; uninit removes both
	 * listeners again.
	 */
	public void init() {
		registerEvent();
	}

	public void uninit() {
		unregisterEvent();
	}

	private void registerEvent() {
		// The native caller receives onSetProxy's reply, which is always an empty string.
		NativeHandler.getInstance().addEventListener("SetProxy", new NativeHandler.NativeFunc() {
			@Override
			public String run(String jsonStr) {
				return onSetProxy(jsonStr);
			}
		});
		// The argument is ignored; the reply is the JSON for all four endpoints.
		NativeHandler.getInstance().addEventListener("GetProxyConfig", new NativeHandler.NativeFunc() {
			@Override
			public String run(String jsonStr) {
				return getAllProxyJson();
			}
		});
	}

	/**
	 * Listeners are removed by the same names registerEvent used, so renaming one event means
	 * changing both places.
	 */
	public void unregisterEvent() {
		NativeHandler.getInstance().removeNativeEventListeners("SetProxy");
		NativeHandler.getInstance().removeNativeEventListeners("GetProxyConfig");
	}
	
	/**
	 * A null argument keeps the current endpoint, so this overload can add or replace endpoints
	 * but never clear one.
	 */
	public void setThirdProxy(ProxyHost socket,ProxyHost http, ProxyHost https,ProxyHost flytek){
		if(socket!=null){
			mSocket=socket;
		}
		if(http != null){
			mHttp = http;
		}
		if(https != null){
			mHttps = https;
		}
		if(flytek != null){
			mFlytekProxy = flytek;
		}
	}
	
	/**
	 * All four keys are always written because convertHost2Map never returns null: an unset
	 * endpoint appears as {} and a set one as {"ip":...,"port":...}. The "https" entry reports
	 * mHttps itself, without the http fallback that getHttpsProxy applies.
	 */
	public String getAllProxyJson(){
		JSONObject result=new JSONObject();
		try {
			Map<String, Object> map=convertHost2Map(mSocket);
			JSONObject obj=new JSONObject(map);
			if(obj != null){
				result.put("socket", obj);
			}
			map=convertHost2Map(mHttp);
			obj=new JSONObject(map);
			if(obj != null){
				result.put("http", obj);
			}
			map=convertHost2Map(mHttps);
			obj=new JSONObject(map);
			if(obj != null){
				result.put("https", obj);
			}
			map=convertHost2Map(mFlytekProxy);
			obj=new JSONObject(map);
			if(obj != null){
				result.put("flytek",obj);
			}
		} catch (JSONException e) {
			// A JSONException stops the remaining keys, and whatever was added before it is still
			// returned.
			e.printStackTrace();
		}
		return result.toString();
	}
	
	/**
	 * Null gives an empty map rather than null, which is why every key still appears in
	 * getAllProxyJson.
	 */
	private Map<String, Object> convertHost2Map(ProxyHost host){
		Map<String, Object> resultMap;
		if(host == null)
			resultMap = new HashMap<String, Object>();
		else{
			resultMap = new HashMap<String, Object>();
			resultMap.put("ip", host.ip);
			resultMap.put("port", host.port);
		}
		return resultMap;
	}
	
	/**
	 * Each of the four keys is optional. An absent or non-object value leaves that endpoint
	 * unchanged, while a present object replaces it whole, with ip defaulting to "" and port to 0.
	 * For example, {"http":{"port":8080}} stores ip "" and port 8080, which setHttpProxy then
	 * treats as no proxy. Text that is not a JSON object throws in the constructor, before any
	 * endpoint changes.
	 */
	protected String onSetProxy(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONObject socket = json.optJSONObject("socket");
			if(socket != null){
				mSocket = new ProxyHost();
				mSocket.ip = socket.optString("ip", "");
				mSocket.port = socket.optInt("port", 0);
			}
			JSONObject http = json.optJSONObject("http");
			if(http != null){
				mHttp = new ProxyHost();
				mHttp.ip = http.optString("ip", "");
				mHttp.port = http.optInt("port", 0);
			}
			JSONObject https = json.optJSONObject("https");
			if(https != null){
				mHttps = new ProxyHost();
				mHttps.ip = https.optString("ip", "");
				mHttps.port = https.optInt("port", 0);
			}
			JSONObject flytek = json.optJSONObject("flytek");
			if(flytek != null){
				mFlytekProxy = new ProxyHost();
				mFlytekProxy.ip = flytek.optString("ip", "");
				mFlytekProxy.port = flytek.optInt("port", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public ProxyHost getSocketProxy(){
		return mSocket;
	}
	
	public ProxyHost getHttpProxy(){
		return mHttp;
	}
	
	public ProxyHost getFlytekProxy(){
		return mFlytekProxy;
	}
	
	/**
	 * Falls back to the http endpoint when no https one is set, and returns null when neither is
	 * set.
	 */
	public ProxyHost getHttpsProxy(){
		return mHttps != null?mHttps:mHttp;
	}
	
	public void setSocketProxy(DefaultHttpClient client) {}

	public void setThirdProxy(ProxyHost http, ProxyHost socket) {}

	public void setHttpProxy(HttpClient client) {
		// A null or empty ip counts as no proxy. The route parameter is set to null explicitly so that a
		// client reused after a change drops any earlier proxy.
		if (mHttp != null && mHttp.ip != null && !mHttp.ip.isEmpty()) {
			HttpHost proxy = new HttpHost(mHttp.ip, mHttp.port);
			client.getParams().setParameter("http.route.default-proxy", proxy);
		} else {
			client.getParams().setParameter("http.route.default-proxy", null);
		}
	}
	
	/**
	 * Applies the same rule as the HttpClient overload; Java picks this overload only when the
	 * argument's static type is DefaultHttpClient.
	 */
	public void setHttpProxy(DefaultHttpClient client) {
		if (mHttp != null && mHttp.ip != null && !mHttp.ip.isEmpty()) {
			HttpHost proxy = new HttpHost(mHttp.ip, mHttp.port);
			client.getParams().setParameter("http.route.default-proxy", proxy);
		} else {
			client.getParams().setParameter("http.route.default-proxy", null);
		}
	}
	
	/**
	 * Only delegates, so it applies the plain http endpoint.
	 */
	public void setHttp5Proxy(HttpClient client) {
		setHttpProxy(client);
	}


	/**
	 * Plain mutable holder with no checks on ip or port; an empty ip counts as no proxy in
	 * setHttpProxy.
	 */
	public static class ProxyHost{
		public ProxyHost(String ip, int port){
			this.ip = ip;
			this.port = port;
		}
		public ProxyHost(){
		}
		public String ip;
		public int port;
	}
}
