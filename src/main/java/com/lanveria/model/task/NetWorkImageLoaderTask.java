/*
 * Runnable that downloads an image with HTTP GET, writes the raw bytes to FileCache, decodes them
 * into a BitmapDrawable, optionally stores it in ImagePoolFactory under the URL, and reports
 * through DrawableCallBack. The first attempt may go through the configured HTTP proxy. If it
 * throws, a second attempt is made over a direct connection. Both attempts share the same conn
 * variable, which the finally blocks disconnect.
 */
package com.lanveria.model.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkImageLoaderTask implements Runnable{
	private final static String TAG = "NetWorkImageLoaderTask";
	private boolean isKeepImageCache;
	private String url;
	private ImagePoolFactory imageCache ;
	private DrawableCallBack callBack;
	private FileCache fileCache;
	/**
	 * 
	 * @param url 图片链接
	 * @param isKeepImageCache 保留在内存中状态
	 * @param callback 回调
	 */
	public NetWorkImageLoaderTask(String url, boolean isKeepImageCache,DrawableCallBack callback) {
		this.url = url;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callback;
		this.fileCache = FileCache.getInstance();
		this.imageCache = ImagePoolFactory.getInstance();
	}
	
	@Override
	public void run() {
		// If any of these is null, the task only logs and the callback is not called.
		if(url != null && callBack != null && fileCache != null && imageCache != null) {
			HttpURLConnection conn = null;
			LogUtil.d(TAG, "访问图片地址:"+url);
			try {
				URL initUrl = new URL(url);
				// The proxy is used only when StaticParams asks for one and service_cut is 0.
				if(StaticParams.isNeedHttpProxy&& StaticParams.service_cut == 0){
					conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
				}else{
					conn = (HttpURLConnection) initUrl.openConnection();
				}
				conn.setRequestMethod("GET"); 
				// Both timeouts are 3000 ms, so an unresponsive host fails within about three
				// seconds per phase and falls into the retry below.
				conn.setReadTimeout(3000);
				conn.setConnectTimeout(3000);
				
				// Only status 200 counts as success. Any other code is passed to loadedFailed as
				// its numeric text, for example "404", and is not retried.
				if (conn.getResponseCode() == 200) {// 如果连接成功
					byte[] imageBytes = IOUtil.convertIsToByteArray(conn.getInputStream());
					// The bytes are written to the file cache before decoding, so data that fails
					// to decode is still stored there.
					fileCache.putFile(url, imageBytes);
					Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
					// A null bitmap means the bytes are not a decodable image. Returning here
					// still runs the finally block that disconnects.
					if(bitmap == null) {
						callBack.loadedFailed("decode failed");
						LogUtil.d(TAG, "图片解码失败--url:"+url);
						return;
					}
					BitmapDrawable d = new BitmapDrawable(bitmap);
					/*缓存图片*/
					if(isKeepImageCache && imageCache.getView(url) == null && d != null) {
						imageCache.putView(url, d);
					}
					callBack.loadedSuccess(d);
					LogUtil.d(TAG, "访问网络图片成功:"+url.toString());
				}else {
					callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
					LogUtil.d(TAG, "访问网络图片失败:"+conn.getResponseCode()+"--url:"+url);
				}
			}catch(Exception e) {
				//	访问失败，不经代理再试一次
				try {
					// The retry always connects directly, ignoring the proxy settings, and repeats
					// the same status, decode and cache steps.
					URL openUL =new URL(url);
					conn = (HttpURLConnection) openUL.openConnection();
					conn.setRequestMethod("GET"); 
					conn.setReadTimeout(3000);
					conn.setConnectTimeout(3000);
					if (conn.getResponseCode() == 200) {// 如果连接成功
						byte[] imageBytes = IOUtil.convertIsToByteArray(conn.getInputStream());
						fileCache.putFile(url, imageBytes);
						Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
						if(bitmap == null) {
							callBack.loadedFailed("decode failed");
							LogUtil.d(TAG, "图片解码失败--url:"+url);
							return;
						}
						BitmapDrawable d = new BitmapDrawable(bitmap);
						/*缓存图片*/
						if(isKeepImageCache && imageCache.getView(url) == null && d != null) {
							imageCache.putView(url, d);
						}
						callBack.loadedSuccess(d);
						LogUtil.d(TAG, "第二次访问网络图片成功:"+url.toString());
					}else {
						callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
						LogUtil.d(TAG, "访问网络图片失败:"+conn.getResponseCode());
					}
				}catch(Exception se) {
					se.printStackTrace();	
					callBack.loadedFailed(String.valueOf(se));
				}finally{
					if(conn!=null){
						conn.disconnect();
						conn=null;
					}
				}

			}finally {
				if(conn!=null){
					conn.disconnect();
				}
			}
		}else {
			LogUtil.d(TAG, "NetWorkImageLoaderTask data could no be null");
		}
	}

	public interface DrawableCallBack {
		void loadedSuccess(Drawable drawable);
		void loadedFailed(String errorMsg);
	}
	
	
}
