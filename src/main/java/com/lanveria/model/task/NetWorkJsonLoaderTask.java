/*
 * Runnable that fetches a URL with HTTP GET, parses the whole body as a JSONObject and hands it to
 * JsonObjectLoaderCallBack. If the first attempt throws for any reason, a second identical attempt
 * is made under the same proxy rules. Only when that attempt also throws does loadedFailed receive
 * the URL text.
 */
package com.lanveria.model.task;

import android.util.Log;

import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/***
 * 网络json数据获取
 */
public class NetWorkJsonLoaderTask implements Runnable{
	private final static String TAG = "NetWorkJsonLoaderTask";
	
	//请求资源路径
	private String url;
	
	//回调
	private JsonObjectLoaderCallBack callBack;
	
	/**
	 * 构造函数
	 * 
	 */
	public NetWorkJsonLoaderTask(String url,JsonObjectLoaderCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}
	
	@Override
	public void run() {
		// A null or empty url ends the task with no log and no callback.
		if(url != null && !"".equals(url)) {
			HttpURLConnection conn = null;
			InputStream inputStream=null;
			try {
				LogUtil.d(TAG, "获取json"+" - 地址:"+url);
				//json获取
				//访问网络json文件
				URL initUrl = new URL(url);
				// The proxy is chosen the same way as in the image loader: only when StaticParams
				// requests it and service_cut is 0.
				if(StaticParams.isNeedHttpProxy&& StaticParams.service_cut == 0){
					conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
				}else{
					conn = (HttpURLConnection) initUrl.openConnection();
				}
				conn.setRequestMethod("GET"); 
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000); 
				// A code other than 200 is reported as "加载失败:" followed by the code, and it is not
				// retried.
				int responseCode=conn.getResponseCode();
				if(responseCode == HttpURLConnection.HTTP_OK) {	// 如果连接成功
					inputStream=conn.getInputStream();
   					byte[] bytes=IOUtil.convertIsToByteArray(inputStream);
					// The body is decoded with the platform default charset. A body that is not a
					// JSON object makes the constructor throw, which leads to the retry.
					String jsonData=new String(bytes);
					JSONObject jsonObject=new JSONObject(jsonData);
				
					// An empty object is still passed to loadedSuccess; only the log line is
					// skipped.
					if(jsonObject.length()!=0){
						LogUtil.d(TAG, "获取Json"+" - 结果:"+jsonObject.toString());
					}
					callBack.loadedSuccess(jsonObject);
				}else {
					Log.i(TAG, "获取json失败,响应码:"+conn.getResponseCode());
					callBack.loadedFailed("加载失败:"+conn.getResponseCode());
				}
				
			} catch (Exception e) {
				LogUtil.d(TAG, "网络访问异常:"+e.toString());
				// 再次获取json
				try {
					LogUtil.d(TAG, "再次获取json"+" - 地址:"+url);
					//json获取
					//访问网络json文件
					URL initUrl = new URL(url);
					if(StaticParams.isNeedHttpProxy&& StaticParams.service_cut == 0){
						conn = HttpProxy.getProxyHttpUrlConnection(initUrl, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
					}else{
						conn = (HttpURLConnection) initUrl.openConnection();
					}
					conn.setRequestMethod("GET"); 
					conn.setConnectTimeout(3000);
					conn.setReadTimeout(3000); 
					int responseCode=conn.getResponseCode();
					if(responseCode == HttpURLConnection.HTTP_OK) {	// 如果连接成功
						inputStream=conn.getInputStream();
	   					byte[] bytes=IOUtil.convertIsToByteArray(inputStream);
						String jsonData=new String(bytes);
						JSONObject jsonObject=new JSONObject(jsonData);
					
						if(jsonObject.length()!=0){
							LogUtil.d(TAG, "再次获取Json"+" - 结果:"+jsonObject.toString());
						}
						callBack.loadedSuccess(jsonObject);
					}else {
						Log.i(TAG, "获取json失败,响应码:"+conn.getResponseCode());
						callBack.loadedFailed("加载失败:"+conn.getResponseCode());
					}
				} catch (Exception se) {
					e.toString();
					// When the retry also fails, the message carries the URL rather than the
					// exception text.
					callBack.loadedFailed("加载失败:"+url);
				}finally{
					// The retry's cleanup sets conn to null, so the outer finally block below
					// skips a second disconnect.
					if(conn!=null){
						conn.disconnect();
						conn=null;
						if(inputStream!=null){
							try {
								inputStream.close();
								inputStream=null;
							} catch (IOException ee) {
								ee.printStackTrace();
							}
						}
					}
				}
			}finally{
				if(conn!=null){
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
	
	/**
	 * 
	 * 回调
	 *
	 */
	public interface JsonObjectLoaderCallBack{
		void loadedSuccess(JSONObject object);
		void loadedFailed(String errorMsg);
	}

}
