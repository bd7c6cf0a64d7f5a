/*
 * Runnable that fetches a JSON object from a url with HTTP GET and hands it to
 * JsonObjectLoaderCallBack. The request goes direct or through the configured HTTP proxy. If
 * anything in the first attempt throws, including a JSON parse error, the catch repeats the whole
 * request once with the same proxy choice. Each failure path ends in loadedFailed, and finally
 * blocks disconnect the connection and close the stream.
 */
package com.lanveria.netwrok.task;

import com.lanveria.constant.StaticParams;
import com.lanveria.netwrok.proxy.HttpProxy;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 从网络上获取数据的线程
 */
public class NetWorkJsonLoaderTask implements Runnable {
	private static final String TAG = "NetWorkJsonLoaderTask";
	private String url; // 访问的地址
	private JsonObjectLoaderCallBack callBack; // json数据加载回调接口

	/**
	 * 从网络上获取数据的线程
	 * 
	 * @param url
	 *            :访问的地址
	 */
	public NetWorkJsonLoaderTask(String url, JsonObjectLoaderCallBack callBack) {
		super();
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		// A null or empty url ends run at once with no callback.
		if (url != null && !"".equals(url)) {
			URL initUrl = null; // 配置初始连接url对象
			HttpURLConnection conn = null; // 配置网络连接信息
			InputStream inputStream = null;
			// 从网络上或去数据的第一次访问
			try {
				LogUtil.d(TAG, "获取json - 地址:" + url);
				initUrl = new URL(url);
				// The proxy is used only when isNeedHttpProxy is set and service_cut is 0;
				// otherwise the connection is direct.
				if (!StaticParams.isNeedHttpProxy
						|| StaticParams.service_cut != 0) {
					conn = (HttpURLConnection) initUrl.openConnection();
				} else {
					conn = HttpProxy.getProxyHttpUrlConnection(initUrl,
							StaticParams.http_proxyHost,
							StaticParams.http_proxyPort);
				}
				conn.setRequestMethod("GET");

				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					inputStream = conn.getInputStream();
					byte[] bytes = IOUtil.convertIsToByteArray(inputStream);
					// Bytes are decoded with the platform default charset. Text that is not a JSON
					// object makes the constructor throw, which leads to the retry.
					String jsonStr = new String(bytes);
					JSONObject jsonObj = new JSONObject(jsonStr);
					// An empty object is not logged but still reaches loadedSuccess.
					if(jsonObj.length() != 0){
						LogUtil.d(TAG, "获取Json - 结果:" + jsonObj.toString());
					}
					callBack.loadedSuccess(jsonObj);
				} else {
					LogUtil.i(TAG, "获取json失败,响应码:" + conn.getResponseCode());
					callBack.loadedFailed("加载失败:" + conn.getResponseCode());
				}
			} catch (Exception e) {
				LogUtil.d(TAG, "网络访问异常:" + e.toString());
				try { // 第二次访问
						// 第一次异常，再访问一次
					LogUtil.d(TAG, "再次获取json - 地址:" + url);
					initUrl = new URL(url);
					if (!StaticParams.isNeedHttpProxy
							|| StaticParams.service_cut != 0) {
						conn = (HttpURLConnection) initUrl.openConnection();
					} else {
						conn = HttpProxy.getProxyHttpUrlConnection(initUrl,
								StaticParams.http_proxyHost,
								StaticParams.http_proxyPort);
					}
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000);
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						inputStream = conn.getInputStream();
						byte[] bytes = IOUtil.convertIsToByteArray(inputStream);
						String jsonStr = new String(bytes);
						JSONObject jsonObj = new JSONObject(jsonStr);
						if(jsonObj.length() != 0){
							LogUtil.d(TAG, "再次获取Json - 结果:" + jsonObj.toString());
						}
						callBack.loadedSuccess(jsonObj);
					} else {
						LogUtil.e(TAG, "获取json失败,响应码:" + conn.getResponseCode());
						callBack.loadedFailed("加载失败:" + conn.getResponseCode());
					}
				} catch (Exception e1) {
					e.toString();
					// When the retry also throws, the message carries the url rather than a
					// response code.
					callBack.loadedFailed("加载失败:" + url);// 加载失败
				}finally{
					// conn is set to null here so the outer finally does not disconnect again. The
					// stream is closed only when conn was non-null.
					if (conn != null) {
						conn.disconnect();
						conn = null;
						
						if(inputStream!=null){
							try {
								inputStream.close();
								inputStream=null;
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				
					if(inputStream!=null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
