/*
 * Holds the app-wide state and startup sequence for the game behind one lazily created instance.
 * onGameCreate stores the context, reads the "TVGamesApp" manifest meta-data into appID, runs the
 * per-version cleanup in OverInstall, starts a one-time background copy of the "cyTVGames" asset
 * list through FirstInstall, and then onInit reads version info, initialises the event, update,
 * SDK and proxy subsystems, and loads params.xml into mChannelParam. Lifecycle and activity-result
 * events go to NativeHandler, and onLuaJCall hands events to Lua by storing a JSON string in Dict
 * and calling a Lua function on the Lua thread.
 */
package com.lanveria.application;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.lanveria.TVDownload.LanveriaTVDownload;
import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.TVGames.ChessLuaEvent.ChessLuaEvent;
import com.lanveria.TVGames.NativeLuaEvent.NativeLuaEvent;
import com.lanveria.engine.Game;
import com.lanveria.engine.made.AppActivity;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.engine.patchupdate.UpdateLua;
import com.lanveria.entity.core.GameProxy;
import com.lanveria.sdk.thirdpart.ActivityServiceSdk;
import com.lanveria.sdk.thirdpart.Umen;
import com.lanveria.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GameHelp {
	private final String DEFAULTAPPID = "-1", DEFAULTAPPKEY = "-1";
	private static GameHelp mGameHelp;
	private Context mContext;
	public int versionCode = 0;
	public String versionName = "";
	public String packageName = "TVGames";
	public String projectName = "TVGames";
	public String targetPlatform = "android";
	public static final String HANDLER_APP_RESUME = "onResume",
			HANDLER_APP_PAUSE = "onPause", HANDLER_APP_DESTROY = "onDestroy";
	/**
	 * appID stays "-1" unless parseChannel finds the meta-data; appKEY is private and never
	 * reassigned in this class, so getAppKEY returns "-1".
	 */
	private String appID = "-1", appKEY = "-1";
	public long mLoadStartTime = 0;
	public boolean isStop = false;
	public boolean isMobileDevice = false;
	/**
	 * Stays null until parseChannelParamXml succeeds; once set, params.xml is not read again.
	 */
	private JSONObject mChannelParam = null;
	/**
	 * Guards FirstInstall so the copy task starts at most once for this object.
	 */
	private boolean isDidFirstInstall = false;
	public String mUUID = UUID.randomUUID().toString();

	/**
	 * gl draw 线程检测: 第一次收到消息时置位, 再次收到时提示卡死
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!GameHelp.getInstance().isStop) {
				GameHelp.getInstance().isStop = true;
				Log.i("", "gl draw 线程正常运行");
			} else {
				Toast.makeText(AppActivity.getInstance(),
						"gl draw 卡死了 " + Utility.getProcessCpuRate(),
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * The first call creates the object and every later call returns that same one.
	 */
	public static GameHelp getInstance() {
		if (mGameHelp == null) {
			mGameHelp = new GameHelp();
		}
		return mGameHelp;
	}

	/**
	 * parseChannel and onInit both read mContext, so it is assigned first. OverInstall does all
	 * its work in its constructor, so the new object is not kept.
	 */
	public void onGameCreate(Bundle savedInstanceState, Context context) {
		mContext = context;
		Umen.init();
		parseChannel();
		new OverInstall(context);
		FirstInstall.getInstall().initContext(mContext);
		FirstInstall();
		onInit();
		LanveriaTVDownload.getInstance().init(context);
	}

	protected void FirstInstall() {
		if (!isDidFirstInstall) {
			// CopyAssets runs on a background thread; the "" argument is not read by
			// doInBackground.
			ZipAsyncTask zip = new ZipAsyncTask();
			zip.execute("");
			isDidFirstInstall = true;
		}
	}

	@TargetApi(3)
	private class ZipAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... arg0) {
			try {
				// Exceptions from the copy are caught and discarded, and the task result is always
				// null.
				CopyAssets("cyTVGames");
			} catch (Exception e) {
			}
			return null;
		}
	}

	public String getAppID() {
		return appID;
	}

	public String getAppKEY() {
		return appKEY;
	}

	public void onResume() {
		// Native listeners get the event first; the same name is then queued to Lua with an empty
		// jsonParam.
		NativeHandler.getInstance().handleNativeEvent(HANDLER_APP_RESUME, null);
		onLuaJCall(HANDLER_APP_RESUME, "");
	}

	public void onPause() {
		NativeHandler.getInstance().handleNativeEvent(HANDLER_APP_PAUSE, null);
		onLuaJCall(HANDLER_APP_PAUSE, "");
	}

	public void initPlatformInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
			// If the lookup throws, the fields keep their defaults: 0, "" and "TVGames".
			versionName = info.versionName;
			versionCode = info.versionCode;
			packageName = info.packageName;
			Log.i("versionName", "productName " + versionName
					+ versionCode+packageName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("", e.toString());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent is replaced so the request and result codes can still travel as the
		// "onRequestCode" and "onResultCode" extras.
		if (data == null) {
			data = new Intent();
		}
		data.putExtra("onRequestCode", requestCode);
		data.putExtra("onResultCode", resultCode);
		NativeHandler.getInstance().handleObjectEvent(
				"onActivityResult", data);
	}

	private void parseChannel() {
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData is null when the manifest has none; the NullPointerException is caught
			// below and appID keeps "-1".
			Object appIdObj = appInfo.metaData.get("TVGamesApp");
			if (appIdObj != null) {
				String id = appIdObj.toString();
				appID = id;
				Log.i("Time", "TVGamesApp end" + appID);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param fileName
	 * @return 文件存在就返回true 不存在返回false
	 */
	public boolean assetIsExist(String fileName) {
		AssetManager asset = mContext.getAssets();
		boolean isExist = false;
		try {
			// Opening succeeds only when the asset exists; an IOException is taken to mean it is
			// absent.
			asset.open(fileName);
			isExist = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isExist;
	}
	private static String mChannelParamXml = "params.xml";
	/**
	 * 获取渠道参数, 在parseChannelParamXml()方法里初始化
	 * 
	 * @return 渠道参数, 未初始化时返回空的JSONObject
	 */
	public JSONObject getChannelParam() {
		// Callers get a new empty object rather than null, so anything they put into it is not
		// kept.
		if (mChannelParam == null) {
			return new JSONObject();
		}
		return mChannelParam;
	}

	public void parseChannelParamXml() {
		if (mContext != null) {
			parseChannelParamXml(mContext);
		}
	}

	/**
	 * 读取params.xml文件, 并存到JSONObject里面
	 * 
	 * @param context
	 */
	@SuppressWarnings("unchecked")
	public void parseChannelParamXml(Context context) {
		// Parsing runs only while the result is null, so a failed parse is retried on the next
		// call.
		if (mChannelParam == null) {
			InputStream in;
			try {
				in = context.getAssets().open(mChannelParamXml);
				XmlPullParser xmlParser = Xml.newPullParser();
				xmlParser.setInput(in, "UTF-8");
				Map<String, Object> params = null;
				int evtType = xmlParser.getEventType();
				boolean isParams = false;
				// Every start tag inside <Params> becomes a key with its text as value, e.g.
				// <Params><channel>abc</channel></Params> gives {"channel":"abc"}; a repeated tag
				// keeps the last value, and a child with nested tags makes nextText throw, which
				// lands in the catch.
				while (XmlPullParser.END_DOCUMENT != evtType) {
					String nodeTag = xmlParser.getName();
					switch (evtType) {
					case XmlPullParser.START_DOCUMENT:
						params = new HashMap<String, Object>();
						break;

					case XmlPullParser.START_TAG:
						if (nodeTag.equals("Params")) {
							isParams = true;
						} else if (isParams) {
							String value = xmlParser.nextText();
							params.put(nodeTag, value);
						}
						break;

					case XmlPullParser.END_TAG:
						if (nodeTag.equals("Params")) {
							isParams = false;
						}
						break;
					}

					evtType = xmlParser.next();
				}
				// The map is created at START_DOCUMENT, the parser's first event, so it is
				// non-null here.
				mChannelParam = new JSONObject(params);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("parseChannelParamXml", "初始化渠道的param.xml失败");
			}
		}
	}
	/**
	 * Version info is read before the subsystems start; mLoadStartTime is taken after they are
	 * initialised, and params.xml is parsed last from mContext.
	 */
	protected void onInit() {
		initPlatformInfo(mContext);
		NativeLuaEvent.getInstance().init();
		ChessLuaEvent.getInstance().init(mContext);
		UpdateLua.getInstance().init();
		ActivityServiceSdk.getInstance().init();
		GameProxy.getInstance().init();
		mLoadStartTime = System.currentTimeMillis();
		parseChannelParamXml();
	}

	/**
	 * Unlike resume and pause, destroy reaches only NativeHandler, not Lua; the subsystems are
	 * then uninitialised in a different order from onInit.
	 */
	public void onDestroy() {
		NativeHandler.getInstance().handleNativeEvent(HANDLER_APP_DESTROY,
				null);
		GameProxy.getInstance().uninit();
		ActivityServiceSdk.getInstance().uninit();
		UpdateLua.getInstance().uninit();
		NativeLuaEvent.getInstance().uninit();
		ChessLuaEvent.getInstance().uninit();
	}

	private void CopyAssets(String assetDir) {
		String[] files;
		try {
			// If listing fails the method returns without calling installFinish; an empty list
			// goes straight to installFinish.
			files = mContext.getResources().getAssets().list(assetDir);
		} catch (IOException e1) {
			return;
		}
		// Every file is passed to init before any checkInstall runs, and installFinish is called
		// once after both passes.
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			FirstInstall.getInstall().init(fileName);
		}

		for (int i = 0; i < files.length; i++) {
			String fileName = files[i];
			long start = System.currentTimeMillis();
			Log.i("fileName", "fileName3 " + fileName);
			FirstInstall.getInstall().checkInstall(fileName);
			Log.i("fileName", "fileName5 " + fileName);
			long end = System.currentTimeMillis();
			Log.i("fileName", "fileName6 " + (end - start));
		}
		FirstInstall.getInstall().installFinish();
	}

	/**
	 * Returns 0 at once; the work runs later on the Lua thread. The Dict entry must be written
	 * before Sys.callLua, because it is how the Lua side receives the arguments. Example:
	 * onLuaJCall("onPause", "") stores {"funcName":"onPause","jsonParam":""}; jsonParam is
	 * embedded as a string value, not as nested JSON.
	 */
	public int onLuaJCall(final String funcName, final String jsonParam) {
		Game.getInstance().runOnLuaThread(new Runnable() {
			@Override
			public void run() {
				JSONObject ret = new JSONObject();
				try {
					ret.put("funcName", funcName);
					ret.put("jsonParam", jsonParam);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Dict.setString("luajDict_", "luajRerurnParams_", ret.toString());
				Log.i("ret", jsonParam);
				Sys.callLua("NativeEvent.onLuaJCall");
			}
		});
		return 0;
	}

	/**
	 * The map is serialised to JSON text and sent through the string overload.
	 */
	public int onLuaJCall(final String funcName, Map<String, Object> param) {
	        JSONObject jsonParm = new JSONObject(param);
                return onLuaJCall(funcName, jsonParm.toString());
        }
        
	/**
	 * Wraps the value as {"result":param}, e.g. 5 gives {"result":5}.
	 */
	public int onLuaJCall(final String funcName, int param) {
			Map<String,Object> rtn = new HashMap<String, Object>();
			rtn.put("result", param);
			JSONObject jsonParm = new JSONObject(rtn);		
			return onLuaJCall(funcName, jsonParm.toString());
	}
	
	/**
	 * Same wrapping as the int overload, e.g. true gives {"result":true}.
	 */
	public int onLuaJCall(final String funcName, boolean param) {
			Map<String,Object> rtn = new HashMap<String, Object>();
			rtn.put("result", param);
			JSONObject jsonParm = new JSONObject(rtn);		
			return onLuaJCall(funcName, jsonParm.toString());
	}

}
