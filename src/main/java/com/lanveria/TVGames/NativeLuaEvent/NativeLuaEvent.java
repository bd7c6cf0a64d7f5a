/*
 * Bridges named commands from the script layer to Android-side work. handleNativeEvent picks a
 * handler by command name and the isSync flag. Each handler parses a JSON argument string and
 * answers with a JSON string, a raw string, an empty string or null. Queued folder copy and delete
 * run on the GameTaskThread queue, and their outcome goes back later through GameHelp.onLuaJCall
 * under the same command name instead of being returned. init also registers three more commands
 * with NativeHandler through addNativeListener and turns on NativeTerminal's events, and uninit
 * turns off only the NativeTerminal events.
 */
package com.lanveria.TVGames.NativeLuaEvent;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.format.Time;
import android.util.Log;

import com.lanveria.TVDownload.LanveriaTVDownload;
import com.lanveria.TVFramework.HttpDownloadImage;
import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.application.FirstInstall;
import com.lanveria.application.GameHelp;
import com.lanveria.engine.Game;
import com.lanveria.engine.patchupdate.GameTaskThread;
import com.lanveria.sdk.thirdpart.Umen;
import com.lanveria.util.DeviceId;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.QREncodingHandler;
import com.lanveria.util.SimUtil;
import com.lanveria.util.TVFileUtil;
import com.lanveria.util.Utility;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class NativeLuaEvent {
	
	/**
	 * Shared instance, created by getInstance on its first call and returned unchanged afterwards.
	 */
	static NativeLuaEvent mInstance = null;
	
	private final String TAG = "NativeLuaEvent";
	/**
	 * Gates only the httpGetFile parameter log in addNativeListener.
	 */
	private boolean mDebug = true;
	
	public static NativeLuaEvent getInstance(){
		if (mInstance == null){
			mInstance = new NativeLuaEvent();
		}
		return mInstance;
	}
	
	/**
	 * Hands the raw JSON to a new HttpDownloadImage on the GameTaskThread queue and returns an
	 * empty string at once, so the caller learns nothing about the download's outcome here;
	 * handleNativeEvent also discards this return value.
	 */
	private String downLoadImage(String jsonData){
		final String param = jsonData;
		GameTaskThread.getInstance().queueEvent(new Runnable(){

			@Override
			public void run() {
				HttpDownloadImage download = new HttpDownloadImage();
				download.startDownLoad(param);
			}});
		return "";
	}
	
	/**
	 * Matches method by exact, case-sensitive equals, so method must be non-null. Only CopyFolder
	 * and DeleteFolder appear in both branches, where isSync decides between inline and queued
	 * work. An unknown name, or a name listed only under the other isSync value, leaves result
	 * null. HttpDownloadImage, CloseStartScreen, ExitApp, reportError and reportEvent also answer
	 * null, and StopTaskThread answers "".
	 */
	public String handleNativeEvent(String method,String data, boolean isSync){
		String result = null;
		Log.i("handleNativeEvent","method "+method+",isSync="+isSync);
		
		if (!isSync){
			
			if (method.equals(NativeCMD.L2J_CopyFolder)){
				result = onCopyFoler(data,false);
			}
			
			else if (method.equals(NativeCMD.L2J_DeleteFolder)){
				result = onDeleteFoler(data,false);
			}
			
			else if (method.equals(NativeCMD.L2J_StartVoiceService)){
				result = Game.getInstance().startVoiceService();
			}
			
			else if (method.equals(NativeCMD.HttpDownloadImage)){
				downLoadImage(data);
			}
			
			else if (method.equals(NativeCMD.CloseStartScreen)){
				CloseStartScreen();
			}
			
			else if (method.equals(NativeCMD.ExitApp)){
				ExitApp();
			}
			
			else if (method.equals(NativeCMD.reportError)){
				reportError(data);
			}
			
			else if (method.equals(NativeCMD.reportEvent)){
				reportEvent(data);
			}
			else if(method.equals(NativeCMD.L2J_StopTaskThread)){
				result="";
			}
		} else {
			if (method.equals(NativeCMD.L2J_CopyFolder)){
				result = onCopyFoler(data,true);
			}
			else if (method.equals(NativeCMD.L2J_DeleteFolder)){
				result = onDeleteFoler(data,true);
			}
			else if(method.equals(NativeCMD.getDeviceInfo)){
				result = getDeviceInfo();
			}
			else if(method.equals(NativeCMD.isMobileDevice)){
				result = isMobileDevice();
			}
			else if(method.equals(NativeCMD.getSystemTime)){
				result = getSystemTime(data);
			}
			else if (method.equals(NativeCMD.isDirExists)){
				result = isDirExists(data);
			}
			else if (method.equals(NativeCMD.createDirectory)){
				result = createDirectory(data);
			}			
			else if (method.equals(NativeCMD.getStorageInfo)){
				result = getStorageInfo(data);
			}
			else if (method.equals(NativeCMD.L2J_LoadDict)){
				result = onLoadDict(data);
			}
			else if (method.equals(NativeCMD.L2J_SaveDict)){
				result = onSaveDict(data);
			}
			else if(method.equals(NativeCMD.getGameFirstLoadStatus)){
				result = getGameFirstLoadStatus(data);
			}
			else if(method.equals(NativeCMD.getCheckOverInstallStatus)){
				result = getCheckOverInstallStatus(data);
			}
			else if(method.equals(NativeCMD.L2J_MakeFolder)){
				result = onMakeFoler(data);
			}
			else if(method.equals(NativeCMD.L2J_HasVoiceService)){
				result = onCheckVoiceService();
			}
		}
		return result;
	}

	/**
	 * Replies {"result": x}, where x is whatever Game.hasVoiceService returns.
	 */
	private String onCheckVoiceService() {
		Map<String,Object> sendMaps = new HashMap<String,Object>();
		sendMaps.put("result", Game.getInstance().hasVoiceService());
		JSONObject json = new JSONObject(sendMaps);
		return json.toString();
	}

	/**
	 * Expects {"dictName","key","value"}; a missing value stores "". The reply is built by
	 * JsonUtil.getJsonString under the key result: 1 after the write, 0 when dictName or key is
	 * empty or the JSON cannot be parsed. Example: {"dictName":"save","key":"lvl","value":"3"}
	 * stores lvl="3" in the preferences file "save" and answers result 1.
	 */
	private String onSaveDict(String jsonData) {
		String dictName = "";
		String key = "";
		String value = "";
		int ret = 0;
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			dictName =jsonObj.optString("dictName", "");
			key = jsonObj.optString("key", "");
			value = jsonObj.optString("value", "");
			if (dictName.isEmpty() || key.isEmpty()){
				return JsonUtil.getJsonString("result", 0);
			}
			// Mode 0 is Context.MODE_PRIVATE, and each dictName selects its own preferences file.
			SharedPreferences sp = Game.getInstance().getSharedPreferences(dictName,0);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(key, value);
			// commit writes synchronously on the calling thread before the reply is built.
			edit.commit();
			ret = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JsonUtil.getJsonString("result", ret);
	}

	/**
	 * Returns the stored string itself, not JSON. An empty dictName or key, unparsable JSON, or an
	 * absent key all give "", so the caller cannot tell a missing key from a stored empty value.
	 */
	private String onLoadDict(String jsonData) {
		String dictName = "";
		String key = "";
		String ret = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			dictName =jsonObj.optString("dictName", "");
			key = jsonObj.optString("key", "");
			if (dictName.isEmpty() || key.isEmpty()){
				return ret;
			}
			SharedPreferences sp = Game.getInstance().getSharedPreferences(dictName,0);
			ret = sp.getString(key, "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Reads "srcDir" and "destDir". The empty-path check sits in finally, so it also runs after a
	 * parse failure, when both are still "", and then answers {"result":0}. When queued, the
	 * method returns "" at once, and the task later sends {"result","srcDir","destDir"} to
	 * onLuaJCall, echoing the paths so the receiver can match the reply to its request. When
	 * synchronous, it returns {"result":1|0} without the paths.
	 */
	private String onCopyFoler(final String data, boolean isSync) {
		String srcDir = "";
		String destDir = "";
		String toLuaRet = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			srcDir = jsonObject.optString("srcDir", "");
			destDir = jsonObject.optString("destDir", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		finally{
			if (srcDir.isEmpty() || destDir.isEmpty()){
				Map<String,Object> sendMaps = new HashMap<String,Object>();
				sendMaps.put("result", 0);
				JSONObject json = new JSONObject(sendMaps);
				return json.toString();
			}
		}
		// srcDir and destDir are reassigned above, so the anonymous Runnable needs these final
		// copies to capture them.
		final String srcDirFinal = srcDir;
		final String destDirFinal = destDir;
		if (!isSync){
			GameTaskThread.getInstance().queueEvent(new Runnable(){

				@Override
				public void run() {
					boolean ret = TVFileUtil.copyFolder(srcDirFinal, destDirFinal);
					Map<String,Object> sendMaps = new HashMap<String,Object>();
					sendMaps.put("result", (ret)?1:0);
					sendMaps.put("srcDir", srcDirFinal);
					sendMaps.put("destDir", destDirFinal);
					GameHelp.getInstance().onLuaJCall(NativeCMD.L2J_CopyFolder, sendMaps);
				}
			});
		}
		else{
			boolean ret =  TVFileUtil.copyFolder(srcDir, destDir);
			Map<String,Object> sendMaps = new HashMap<String,Object>();
			sendMaps.put("result", (ret)?1:0);
			JSONObject json = new JSONObject(sendMaps);
			toLuaRet = json.toString();
			
		}
		
		return toLuaRet;
	}
	/**
	 * Mirrors onCopyFoler with the single key "dir". An empty or unparsable value answers
	 * {"result":0}. When queued, the method returns "", and the callback sends {"result","dir"}
	 * under DeleteFolder. When synchronous, it returns {"result":1|0}.
	 */
	private String onDeleteFoler(final String data, boolean isSync) {
		String dir = "";
		String toLuaRet = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			dir = jsonObject.optString("dir", "");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		finally{
			if (dir.isEmpty()){
				Map<String,Object> sendMaps = new HashMap<String,Object>();
				sendMaps.put("result", 0);
				JSONObject json = new JSONObject(sendMaps);
				return json.toString();
			}
		}
		final String dirFinal = dir;
		if (!isSync){
			GameTaskThread.getInstance().queueEvent(new Runnable(){

				@Override
				public void run() {
					boolean ret = TVFileUtil.deleteFolder(dirFinal);
					Map<String,Object> sendMaps = new HashMap<String,Object>();
					sendMaps.put("result", (ret)?1:0);
					sendMaps.put("dir", dirFinal);
					GameHelp.getInstance().onLuaJCall(NativeCMD.L2J_DeleteFolder, sendMaps);
				}
			});
		}
		else{
			boolean ret =  TVFileUtil.deleteFolder(dir);
			Map<String,Object> sendMaps = new HashMap<String,Object>();
			sendMaps.put("result", (ret)?1:0);
			JSONObject json = new JSONObject(sendMaps);
			toLuaRet = json.toString();
			
		}
		
		return toLuaRet;
	}
	
	
	/**
	 * Unlike copy and delete, there is no empty-path check here, and "dir" (possibly "") goes
	 * straight to TVFileUtil.createDirectory. The reply is the input object with "ret" added, e.g.
	 * {"dir":"/x/y"} becomes {"dir":"/x/y","ret":true}. Unparsable JSON gives "".
	 */
	private String onMakeFoler(final String data) {
		String toLuaRet = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			String dir = jsonObject.optString("dir", "");
			boolean ret = TVFileUtil.createDirectory(dir);
			jsonObject.put("ret", ret);
			toLuaRet = jsonObject.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Log.i("toLuaRet","toLuaRet "+toLuaRet);
		return toLuaRet;
	}
	
	/**
	 * Registers the three NativeHandler listeners first, then NativeTerminal's events.
	 */
	public void init(){
		addNativeListener();
		NativeTerminal.getInstance().registerEvent();
	}
	
	/**
	 * Undoes only the NativeTerminal registration; the NativeHandler listeners added by init stay
	 * in place.
	 */
	public void uninit(){
		NativeTerminal.getInstance().unregisterEvent();
	}
	
	public void addNativeListener(){
		NativeHandler.getInstance().addEventListener(NativeCMD.httpGetFile,new NativeHandler.NativeFunc(){
			@Override
			public String run(String jsonStr) {
				if (mDebug) {
					Log.d(TAG, "httpGetFile param="+jsonStr);
				}

				
				// The whole JSON string goes to LanveriaTVDownload unchanged, and the listener
				// answers "" without waiting.
				LanveriaTVDownload.getInstance().startAFinalDownload(jsonStr);
				return "";
			}
		});
		
		NativeHandler.getInstance().addEventListener(NativeCMD.httpFileCancel,new NativeHandler.NativeFunc(){
			@Override
			public String run(String jsonStr) {
				return "";
			}
		});
		
		// Encodes "str" as a QR bitmap of "width" by "height" (each defaulting to 200) and writes
		// it as PNG to "filePath". PNG is lossless, so the quality value 100 has no effect. Any
		// exception, such as an empty or unwritable path, sets result false. The outcome goes
		// through onLuaJCall as a JSON string under OnCreateQRImageResponse, and the listener
		// itself returns null.
		NativeHandler.getInstance().addEventListener(NativeCMD.L2J_CreateQRImage,new NativeHandler.NativeFunc(){
			@Override
			public String run(String jsonStr) {
				String qrMSg = "";
				HashMap<String,Object> sm = new HashMap<String,Object>();
				boolean downloadResult;
				try {
					JSONObject jsonData = new JSONObject(jsonStr);
					int width = jsonData.optInt("width", 200);
					int height = jsonData.optInt("height", 200);
					qrMSg = jsonData.optString("str", "");
					String filePath = jsonData.optString("filePath", "");
					Bitmap qrBitmap = QREncodingHandler.createQRCode(  qrMSg, width, height);
					FileOutputStream fOut;
					fOut = new FileOutputStream(filePath);
					qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					fOut.close();
					// The bitmap is not used after being written, so its pixel memory is released
					// right away.
					qrBitmap.recycle();
					System.gc();
					downloadResult = true;
				} catch (Exception e) {
					e.printStackTrace();
					downloadResult = false;
				}
				// "str" is echoed even on failure and holds whatever was read before the
				// exception, which is "" if parsing failed.
				sm.put("str", qrMSg);
				sm.put("result", downloadResult);
				JSONObject json = new JSONObject(sm);
				GameHelp.getInstance().onLuaJCall(NativeCMD.J2L_OnCreateQRImageResponse, json.toString() );
				return null;
			}
		});
		
	}
	
	/**
	 * @note 关闭游戏背景
	 */
	public void CloseStartScreen(){
		Log.i("Time","lua close start screen");
		// Posts a message to the game handler, so the start dialog closes on that handler's thread
		// rather than on the caller's.
		Game.getInstance().getGameHandler().sendEmptyMessage(Game.HANDLER_CLOSE_START_DIALOG);
	}
	/**
	 * Builds one JSON of app, OS and device fields. A JSONException stops the filling, and the
	 * fields already put are still returned. deviceID and uuid come from the same getGuid call and
	 * argument. channelID and appID both take getAppID. deviceImsi is always "". sdkVersion uses
	 * the string form Build.VERSION.SDK.
	 */
	public String getDeviceInfo(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("packageName", GameHelp.getInstance().packageName);
			jsonObject.put("projectName", GameHelp.getInstance().projectName);
			jsonObject.put("targetPlatform", GameHelp.getInstance().targetPlatform);
			jsonObject.put("versionName", GameHelp.getInstance().versionName);
			jsonObject.put("versionCode", GameHelp.getInstance().versionCode);
			
			jsonObject.put("OSVersion", android.os.Build.VERSION.RELEASE);
			jsonObject.put("sdkVersion", android.os.Build.VERSION.SDK);
			String deviceID = DeviceId.getGuid(Game.getInstance(), ".safe_uuid");
			jsonObject.put("deviceID", deviceID);
			jsonObject.put("deviceName", android.os.Build.MODEL);
			String mac = DeviceId.getMacStr(Game.getInstance());
			jsonObject.put("mac", mac);
			String ipAddress=SimUtil.getLocalIpAddress();
			jsonObject.put("ipAddress", ipAddress);
			jsonObject.put("deviceImsi", "");
			jsonObject.put("channelID", GameHelp.getInstance().getAppID());
			jsonObject.put("appID", GameHelp.getInstance().getAppID());
			jsonObject.put("channelKey", GameHelp.getInstance().getAppKEY());
			jsonObject.put("writeablePath", TVFileUtil.getWriteablePath());
			jsonObject.put("logPath", TVFileUtil.getLogPath());
			jsonObject.put("hasSDcard", TVFileUtil.hasSDCard());
			String uuid = DeviceId.getGuid(Game.getInstance(), ".safe_uuid");
			jsonObject.put("uuid", uuid);
			jsonObject.put("newUuid", GameHelp.getInstance().mUUID );
			jsonObject.put("startTime", GameHelp.getInstance().mLoadStartTime );
			jsonObject.put("localIp", NetworkUtil.getIpAddress());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * Replies {"isMobileDevice": flag} taken from GameHelp.
	 */
	public String isMobileDevice(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("isMobileDevice", GameHelp.getInstance().isMobileDevice);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * @note 取得系统时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getSystemTime(String jsonStr){
		// An optional "format" pattern adds formatTime. Unparsable JSON leaves formatStr "", and
		// then only the numeric fields are returned. An invalid pattern makes the SimpleDateFormat
		// constructor throw IllegalArgumentException, which the JSONException handler does not
		// catch. Example: {"format":"HH:mm"} adds something like "09:05".
		String  formatStr = "";
		int year = 0;
		int month = 0;
		int day = 0;
		int yday = 0;
		int wday = 0;
		int hour = 0;
		int min = 0;
		int sec = 0;
		String formatTime = "";
		long millisTime = 0l;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			formatStr = jsonObject.optString("format", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		millisTime = System.currentTimeMillis();
		if (!formatStr.equals("")){
			// The pattern is formatted in the default locale and the device time zone.
			SimpleDateFormat sDateFormat = new SimpleDateFormat(formatStr);   
			Date curDate = new Date(millisTime);//获取当前时间 
			formatTime = sDateFormat.format(curDate);  		
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
		    // This is a second clock reading after millisTime, so near a second boundary the
		    // fields can differ from currentTimeMillis. In Time, month is 0 to 11, yearDay starts
		    // at 0, and weekDay is 0 for Sunday.
		    Time t = new Time();
		    t.setToNow();
			year = t.year;
			month = t.month;
			day = t.monthDay;
			hour = t.hour;
			min = t.minute;
			sec = t.second;
			yday = t.yearDay;
			wday = t.weekDay;
			
			if (!formatStr.equals("") && !formatTime.equals("")){
				jsonObject.put("formatTime", formatTime);
			}
			jsonObject.put("year", year);
			jsonObject.put("month", month);
			jsonObject.put("day", day);
			jsonObject.put("yday", yday);
			jsonObject.put("wday", wday);
			jsonObject.put("hour", hour);
			jsonObject.put("min", min);
			jsonObject.put("sec", sec);
			jsonObject.put("currentTimeMillis", millisTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	public void ExitApp(){
		Utility.instance.exitApp();		
	}
	
	/**
	 * The "msg" value, or "" when it is missing, goes to Umen.event. Unparsable JSON only prints
	 * the stack trace and sends nothing.
	 */
	public void reportEvent(String jsonStr){
		String text = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			text = jsonObject.optString("msg", "");
			Log.i("reportError","reportError "+text);
			Umen.event(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as reportEvent, but "msg" goes to Umen.error.
	 */
	public void reportError(String jsonStr){
		String text = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			text = jsonObject.optString("msg", "");
			Log.i("reportError","reportError "+text);
			Umen.error(text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Ignores its argument and reports four sizes in whatever unit TVFileUtil returns. It gives ""
	 * only on a JSONException.
	 */
	public String getStorageInfo(String jsonStr){
		try {
			JSONObject jsonObject = new JSONObject();
			long SDTotalSize = TVFileUtil.getSDTotalSize();
			jsonObject.put("SDTotalSize", SDTotalSize);
			long SDAvailableSize = TVFileUtil.getSDAvailableSize();
			jsonObject.put("SDAvailableSize", SDAvailableSize);
			long RomTotalSize = TVFileUtil.getRomTotalSize();
			jsonObject.put("RomTotalSize", RomTotalSize);			
			long RomAvailableSize = TVFileUtil.getRomAvailableSize();
			jsonObject.put("RomAvailableSize", RomAvailableSize);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Echoes the input with "isExits" added, e.g. {"path":"/a"} becomes
	 * {"path":"/a","isExits":false}. Unparsable JSON gives "".
	 */
	public String isDirExists(String jsonStr){
		String path = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			path = jsonObject.optString("path", "");
			boolean isExits = TVFileUtil.isDirExists(path);
			jsonObject.put("isExits", isExits);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Same reply shape and key "isExits" as isDirExists, but here it holds the result of
	 * TVFileUtil.createDirectory. MakeFolder uses the same call but reports it under "ret".
	 */
	public String createDirectory(String jsonStr){
		String path = "";
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			path = jsonObject.optString("path", "");
			boolean isExits = TVFileUtil.createDirectory(path);
			jsonObject.put("isExits", isExits);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Echoes the input with the int "status" from FirstInstall.load for "name" ("" when missing).
	 * Unparsable JSON gives "".
	 */
	public String getGameFirstLoadStatus(String jsonStr){
		
		try{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String name = jsonObject.optString("name", "");
			int status = FirstInstall.getInstall().load(name);
			jsonObject.put("status", status);
			return jsonObject.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Same shape as getGameFirstLoadStatus, but "status" comes from FirstInstall.checkOverInstall.
	 */
	public String getCheckOverInstallStatus(String jsonStr){
		try{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String name = jsonObject.optString("name", "");
			int status = FirstInstall.getInstall().checkOverInstall(name);
			jsonObject.put("status", status);
			return jsonObject.toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return "";
	}
}
