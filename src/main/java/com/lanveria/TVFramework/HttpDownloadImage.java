/*
 * Downloads an image over HTTP, re-encodes it as PNG at a given path, and reports the outcome to
 * Lua as a JSON string in the "HttpDownloadImage" Dict, followed by
 * NativeEvent.onHttpDownloadImage. startDownLoad reads the URL, path and timeouts from JSON and
 * runs the download on the calling thread. run() repeats the download with whatever fields are
 * already set. Status, HTTP code and paths are instance fields that downloadPNG fills in and
 * onFinish serializes, so an instance holds only its latest download. Any status other than
 * success deletes the file at mSavePath.
 */
package com.lanveria.TVFramework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanveria.engine.Game;
import com.lanveria.engine.made.Dict;
import com.lanveria.engine.made.Sys;
import com.lanveria.entity.core.GameProxy;
import com.lanveria.util.TVFileUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP下载图片
 * 
 *
 */
public class HttpDownloadImage implements Runnable {
	
	/**
	 * Status codes reported to Lua as mDownloadStatus.
	 */
	private static final int kDownloadError = -1; ///错误
	private static final int kDownloadUrlError = -2; ///URL为空或无效
	private static final int kDownloadTimeout = -3; ///链接超时
	private static final int kDownloadSuccess = 1; ///下载成功

	private int mDownloadStatus = kDownloadError;
	private String mSavePath;
	private String mUrl;
	/**
	 * Stays at its initial 404 on a first download that never receives a status line, for example
	 * when the connection fails.
	 */
	private int mHTTPCode = 404;
	
	/**
	 * Timeouts are in milliseconds and are passed to the HttpClient connection and socket
	 * parameters.
	 */
	private int mHttpTimeOut = 10 * 1000;
	private int mSocketTimeOut = 10 * 1000;
	
	@Override
	public void run() {
		downloadPNG(mUrl);
	}
	
	//开始下载
	public void startDownLoad(String jsonStr){
		try {
			JSONObject json = new JSONObject(jsonStr);
			mUrl = json.optString("url", "");
			mSavePath = json.optString("savePath", "");
			mHttpTimeOut = json.optInt("httpTimeOut",10 * 1000);
			mSocketTimeOut = json.optInt("socketTimeOut",10 * 1000);
		} catch (Exception e) {
			
		}
		downloadPNG(mUrl);
	}
	
	private void downloadPNG(String url) {
		// Reset at the start so a status from an earlier call on this instance is not reported
		// again.
		mDownloadStatus = kDownloadError;
		// A URL made only of spaces, such as "   ", is empty once the spaces are removed and is
		// reported as kDownloadUrlError.
		if (TextUtils.isEmpty(url) ||
				TextUtils.isEmpty(url.replace(" ", "").trim())) {
			mDownloadStatus = kDownloadUrlError;
			TVFileUtil.deleteFile(mSavePath);
			onFinish();
			return;
		}
		try {
			// Any existing file is removed before the request, so a failed download never leaves
			// an older image at the path.
			TVFileUtil.deleteFile(mSavePath);
			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mHttpTimeOut);  
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mSocketTimeOut);
			// GameProxy applies its proxy settings to the client before the request is sent.
			GameProxy.getInstance().setHttpProxy(client);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			mHTTPCode = response.getStatusLine().getStatusCode();
			// Any code other than 200 leaves the status at kDownloadError, so the file is deleted
			// below while mHTTPCode still carries the real code.
			if (mHTTPCode == HttpStatus.SC_OK) {
				FileOutputStream fos = null;
				InputStream is = null;
				// Only a timeout while reading the body reaches the InterruptedIOException handler
				// and maps to kDownloadTimeout. Errors thrown by execute itself fall to the outer
				// IOException handler and report kDownloadError.
				try {
					HttpEntity httpEntity = response.getEntity();
					// BufferedHttpEntity holds the whole body in memory before BitmapFactory
					// decodes it.
					BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(httpEntity);
					is = bufferedHttpEntity.getContent();
					// If the data cannot be decoded, bm is null and compress throws. That skips
					// the success assignment, reaches the outer catch after the finally block, and
					// the file opened at mSavePath is deleted below.
					Bitmap bm = BitmapFactory.decodeStream(is);
					
					fos = new FileOutputStream(mSavePath);
					bm.compress(Bitmap.CompressFormat.PNG, 100,fos);
					
					fos.flush();
					bm.recycle();
					System.gc();
					mDownloadStatus =  kDownloadSuccess;
				} catch (FileNotFoundException e) {
				} catch (InterruptedIOException e) {
					// 读取内容时超时
					mDownloadStatus = kDownloadTimeout;
				} catch (IOException e) {
				} finally {
					// Each stream is closed in its own try, so a failing close on one still lets
					// the other close.
					if(is != null){
						try{
							is.close();
						} catch(IOException e){
						}
					}
					if(fos != null){
						try{
							fos.close();
						} catch(IOException e){
						}
					}
				}
			} 
		} catch (ClientProtocolException e1) {
		} catch (IOException e1) {
		} catch (Exception e) {
			e.printStackTrace();	
			mDownloadStatus = kDownloadError;
		} catch (OutOfMemoryError e) {
			// A bitmap too large for memory ends here, and the status keeps its error value.
			e.printStackTrace();
		}
		// Removes partial or stale output whenever the download did not fully succeed.
		if(mDownloadStatus != kDownloadSuccess){
			TVFileUtil.deleteFile(mSavePath);
		}
		onFinish();
	}	
	
	
	/**
	 * Serializes the state under keys named after the fields, for example
	 * {"mDownloadStatus":1,"mSavePath":"...","mHTTPCode":200,"mUrl":"..."}.
	 */
	public void onFinish(){
		JSONObject json = new JSONObject();
		try {
			json.put("mDownloadStatus", mDownloadStatus);
			json.put("mSavePath", mSavePath);
			json.put("mHTTPCode", mHTTPCode);
			json.put("mUrl", mUrl);
			callLua(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	public void callLua(final String ret){
		Runnable runnable = new Runnable() {
	        
	        @Override
	        public void run() {
	            String strDictName = "HttpDownloadImage";
	            Dict.setString(strDictName, "result", ret);
	            Sys.callLua("NativeEvent.onHttpDownloadImage");
	        }
	    };
	    
	    // The Dict write and the Lua call both run on the Lua thread, so Lua reads the result in
	    // the same pass that fires the event.
	    Game.getInstance().runOnLuaThread(runnable);
	}
}
