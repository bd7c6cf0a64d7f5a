/*
 * Runs file downloads requested by Lua through a DownloadManager and reports progress and results
 * back to Lua through Dict tables and Sys.callLua on the Lua thread. getInstance returns one
 * shared instance, and init must be called with a Context before startAFinalDownload, because
 * mFinalDownloadManager stays null until then. startAFinalDownload parses a JSON request and
 * reports success at once when the target file already exists with the expected size. Otherwise it
 * hands the download to the manager, whose callback forwards each progress step and the final
 * outcome.
 */
package com.lanveria.TVDownload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanveria.engine.Game;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 电视平台下载插件
 * 
 */
public class LanveriaTVDownload {
	
	/**
	 * Event names Lua receives: KEventPrefix after the final result is written, and
	 * KEventTimePeriod after each progress update.
	 */
	private final static String KEventPrefix = "event_http_get_update_response_httpFileGrap";
	private final static String KEventTimePeriod = "event_http_get_update_timer_period";
	private static final String Loading = "LanveriaTVDownload_onLoading";
	private static final String Response = "LanveriaTVDownload_onResponse";
	DownloadManager mFinalDownloadManager = null;
	private static LanveriaTVDownload mLanveriaTVDownload = null;

	
	/**
	 * Creates the shared instance lazily on the first call; later calls return the same object.
	 */
	public static LanveriaTVDownload getInstance() {
		if (LanveriaTVDownload.mLanveriaTVDownload == null) {
			LanveriaTVDownload.mLanveriaTVDownload = new LanveriaTVDownload();
		}
		return LanveriaTVDownload.mLanveriaTVDownload;
	}

	public void init(Context context){
		mFinalDownloadManager = new DownloadManager(context);
	}
	//发送下载进度给Lua
	private void sendDownloadPercentageToLua(final String url,final int total,final int current){
		// Dict values and the Lua call are set on the Lua thread so Lua reads the
		// "LanveriaTVDownload_onLoading" fields in the same pass that fires the event.
		Runnable runnable = new Runnable() {
        	@Override
        	public void run() {
        		String strDictName = Loading;
        		Dict.setInt(strDictName, "total", total);
        		Dict.setInt(strDictName, "current", current);
        		Log.i("onLoading",current+"/"+total);
        		Dict.setString(strDictName, "url", url);
        		Sys.callLua(KEventTimePeriod);
        	}
        };
         
        Game.getInstance().runOnLuaThread(runnable);
	}
	//发送下载结果给Lua
	private void sendResponseToLua(final int ret, final String url, final String path, final String errMsg, final int errCode){
		Runnable runnable = new Runnable() {
	        
	        @Override
	        public void run() {
	            // The result is 1 for success and 0 for failure, as passed by the callers below,
	            // and errorCode is 0 on success.
	            String strDictName = Response;
	            Dict.setInt(strDictName, "result", ret);
	            Dict.setString(strDictName, "url",url);
	            Dict.setString(strDictName, "saveFilePath",path);
	            Dict.setString(strDictName,"url",url);
	            Dict.setString(strDictName, "errorMessage",errMsg);
	            Dict.setInt(strDictName, "errorCode", errCode);
	            Sys.callLua(KEventPrefix);
	        }
		};
	     
	    Game.getInstance().runOnLuaThread(runnable);
	}
	/**
	 * 用FinalDownload下载文件，已存在且大小一致时直接返回成功
	 */
	public void startAFinalDownload(String jsonStr) {
		String savePath = "";
		String url = "";
		String fileName = "";
		long fileSize = 0;
		try {
			JSONObject json = new JSONObject(jsonStr);
			url = json.optString("url", "");
			savePath = json.optString("saveas", "");
			// If fileSize is missing or not numeric, getLong throws after url and savePath are
			// already set. fileSize then stays 0 and fileName stays empty, and the download still
			// starts.
			fileSize = json.getLong("fileSize");
			fileName = new File(savePath).getName();
		} catch (Exception e) {
			
		}
		
		// A missing url or saveas returns without sending any response to Lua.
		if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(url)) {
			return;
		}
		
		File file = new File(savePath);
		if (file.exists()) {
			long len = file.length();
			// A fileSize of 0 skips this shortcut. For example, fileSize 2048 with a 2048-byte
			// file reports success with no download, while a 2000-byte file is downloaded again.
			if (fileSize > 0 && fileSize == len) {
				sendResponseToLua(1, url, savePath, "", 0);
				return;
			}
		}
		// Final copies let the anonymous callback capture the parsed values.
		final String finalURL = url;
		final String finalPath = savePath;
		mFinalDownloadManager.checkAddNewDownload(url, fileName,
				savePath, true, new AjaxCallBack<File>() {
					
					@Override
					public void onStart() {
						super.onStart();
						Log.i("onStart", "开始下载...");
					}

					@Override
					public void onLoading(long total, long current) {
						super.onLoading(total, current);
						Log.i("onLoading",current+"/"+total);
						// Byte counts are narrowed to int for the Dict fields before they are
						// posted to Lua.
						sendDownloadPercentageToLua(finalURL,(int)total,(int)current);
					}

					@Override
					public void onSuccess(File t) {
						sendResponseToLua(1, finalURL, finalPath, "", 0);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.i("onFailure","onFailure "+strMsg);
						// Failure reports result 0 with the callback's message and error number,
						// so Lua can tell failures apart.
						sendResponseToLua(0, finalURL, finalPath, strMsg, errorNo);
					}

				});
	}
	
}
