/*
 * Runs one HTTP POST per Lua request on its own thread and reports the outcome to Lua through
 * shared dictionaries. Execute reads the request, posts a delayed message to the activity handler,
 * records that message under the request id in a static map, then starts a worker thread that runs
 * run. run and HandleTimeout each try to remove the id from the map under one lock, and only the
 * caller that gets the message back writes the result and calls Lua on the Lua thread. Execute
 * fills the instance fields before the thread starts, and the worker and its Lua runnable read
 * them afterwards, so each instance serves exactly one request.
 */
package com.lanveria.engine.made;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.lanveria.entity.core.GameProxy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.HashMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/*
 * Lua与Android之间的HTTP POST请求。
 * 
 * Lua在字典 http_request_execute 中设置 id，并在字典 http_request_<id> 中设置：
 * 		event				string，Lua回调函数名称的后缀
 * 		timeout				int，超时时间，单位：毫秒，最低值为1000毫秒
 * 		url					string，请求地址
 * 		data				string，POST数据体，按UTF-8提交
 * 
 * 请求结束或超时后，在 http_response 中设置 id，在 http_request_<id> 中设置 step、error、code、ret，
 * 然后调用Lua函数：event 为 null 时为 event_http_response，否则为 event_http_response_<event>。
 * 超时由延迟消息触发，调用 HandleTimeout，先被移除消息的一方负责回调。
*/

public class AppHttpPost implements Runnable{
	/*
	 * Url中执行post的参数
	 */
	private int id;
	/**
	 * Null when the request gave no suffix, which selects the bare callback name.
	 */
	private String event;
	/**
	 * Milliseconds, at least 1000 after Execute; used as the delay of the timeout message and as
	 * both client timeouts.
	 */
	private int timeOut;
	private String url;
	private String data;

	/*
	 * 回调结果的结果
	 */
	private int error;
	/**
	 * HTTP status of the response, or 0 when no status line was read.
	 */
	private int code;
	private String ret;
	
	/*
	 * 等待结果的消息队列，如果超时，需要干掉Lua的等待
	 */
	private static final int HTTP_REQUEST_FINISH = 3;
	/**
	 * Pending timeout messages by request id; an entry exists only while neither side has reported
	 * that request.
	 */
	private static HashMap<Integer, Message> mMsgs = new HashMap<Integer, Message>();
	private static Object mSyncMsgs = new Object();
	/**
	 * A duplicate id replaces the earlier message, so only the newest request under that id can be
	 * reported.
	 */
	public static void AddMsg(int id, Message msg)
	{
		synchronized(mSyncMsgs)
		{
			mMsgs.put(id, msg);
		}
	}
	/**
	 * Lookup and removal happen under one lock, so of two racing callers only one gets a non-null
	 * message.
	 */
	public static Message RemoveMsg(int id)
	{
		Message msg = null;
		synchronized(mSyncMsgs)
		{
			if(mMsgs.containsKey(id))
			{
				msg = mMsgs.get(id);
				mMsgs.remove(id);
			}
		}
		return msg;
	}
	
	/*
	 * 字典属性常量定义
	 */
	private static final String KEventPrefix_ = "event_http_response_";
	private static final String KEventPrefix = "event_http_response";
	private static final String kHttpRequestExecute = "http_request_execute";
	private static final String kHttpResponse = "http_response";
	private static final String kId = "id";
	private static final String kEvent = "event";
	private static final String kTimeout = "timeout";
	private static final String kUrl = "url";
	private static final String kData = "data";
	private static final String kAbort = "abort";
	
	private static final String kStep = "step";
	private static final String kError = "error"; 
	private static final String kCode = "code"; 
	private static final String kRet = "ret"; 
	
	private static final String kHttpRequest = "http_request_%d";
	/**
	 * For example, id 7 gives "http_request_7".
	 */
	private static String GetDictName(int id)
	{
		return String.format(kHttpRequest, id);
	}
	
	/*
	 * 执行HTTP请求的函数
	 */
	public void Execute()
	{
		// An id of 0 (also the default when unset) means nothing was requested: no message is sent
		// and no thread starts.
		id = Dict.getInt(kHttpRequestExecute, kId, 0);
		
		if(id == 0)
		{
			return;
		}
		String strDictName = GetDictName(id);
		event = Dict.getString(strDictName, kEvent);
		if(TextUtils.isEmpty(event))
		{
			event = null;
		}
		timeOut = Dict.getInt(strDictName, kTimeout, 0);
		url = Dict.getString(strDictName, kUrl);
		data = Dict.getString(strDictName, kData);
		
		// For example, 300 or a missing value (0) becomes 1000.
		if(timeOut < 1000)
		{
			timeOut = 1000;
		}
		
		// The bundle carries id and event so the static HandleTimeout can build the callback
		// without this instance.
		Message msg = new Message();                         
        Bundle bundle = new Bundle();
        bundle.putInt(kId, id);
        bundle.putString(kEvent, event);
        msg.what = 1;  	//消息(一个整型值)
        msg.setData(bundle);
	    AppActivity.getHandler().sendMessageDelayed(msg, timeOut); 
	    // Registered before the thread starts, so the worker's RemoveMsg can find it.
	    AddMsg(id, msg);
		
	    new Thread(this).start();
	}

	@Override
	public void run() {
		ret = "";
		error = 0;
		code = 0;
		
	    HttpPost postRequest = new HttpPost(url);
	    
	    HttpParams httpParams = new BasicHttpParams();  
	    // Connect and read are each bounded by timeOut separately, so the request itself can run
	    // longer; the delayed message sets the deadline Lua sees.
	    HttpConnectionParams.setConnectionTimeout(httpParams, timeOut);  
	    HttpConnectionParams.setSoTimeout(httpParams, timeOut);  
	    HttpConnectionParams.setSocketBufferSize(httpParams, 8192);  
	    HttpConnectionParams.setTcpNoDelay(httpParams, false);          
	    HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
	    // Redirects are not followed, so a 3xx status is reported as the code along with its body.
	    HttpClientParams.setRedirecting(httpParams, false);  
	    
	    HttpClient httpClient = new DefaultHttpClient(httpParams);
	    
	    GameProxy.getInstance().setHttpProxy(httpClient);
	      
	    try {
	    	
	    	httpClient.getParams().setParameter("http.connection.timeout", timeOut);  
	        httpClient.getParams().setParameter("http.socket.timeout", timeOut); 
	    	
	    	//add post arguments
	        StringEntity reqEntity = new StringEntity(data, HTTP.UTF_8);    
	        // data comes from Dict.getString and is never null; an empty string posts an empty
	        // body.
	        postRequest.setEntity(reqEntity);                               
	        postRequest.addHeader("content-type", "application/x-www-form-urlencoded"); 
	          
	        HttpResponse response = httpClient.execute(postRequest);
	        
	        // Every status is reported; both branches read the body into ret.
	        code = response.getStatusLine().getStatusCode();
	        
	        if (code == 200) {
	            ret = EntityUtils.toString(response.getEntity());
	        } else {
	        	ret = EntityUtils.toString(response.getEntity());
	        }
	    } catch (MalformedURLException e) {  
	    	// Every exception sets error 1 with its text as ret; code keeps any status read before
	    	// the failure, otherwise 0.
	    	error = 1;
	    	ret = e.toString();
	    } catch (ProtocolException e) {  
	    	error = 1;
	    	ret = e.toString();
	    } catch (ConnectTimeoutException e) {
	    	error = 1;
	    	ret = e.toString();
	    } catch (IOException e) {  
	    	error = 1;
	    	ret = e.toString();
	    } catch (Exception e) {  
	    	error = 1;
	    	ret = e.toString();
	    }

	    final String strDictName = GetDictName(id);
		// A null result means the timeout side already reported, so this response is dropped.
		Message msg = RemoveMsg(id);
		if(msg != null)
		{
			// Dictionary writes and the Lua call run on the Lua thread; Sys.callLua does nothing
			// and returns -1 when AppActivity.checkThread fails.
			AppActivity.getInstance().runOnLuaThread(new Runnable() {
							
				@Override
				public void run() {
					// Tells the Lua handler which request's dictionary holds the result.
					Dict.setInt(kHttpResponse, kId, id);
					
					Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
					
					Dict.setInt(strDictName, kError, error);
					Dict.setInt(strDictName, kCode, code);
					Dict.setString(strDictName, kRet, ret);
					
					
					String strFunc;
					// Dict.getString returns "" rather than null; Execute turns a missing event into
					// null, so the bare name is called.
					if(event == null)
					{
						strFunc = KEventPrefix;
					}
					else
					{
						strFunc = KEventPrefix_ + event;
					}
					
					Sys.callLua(strFunc);			
				}
			});
		}
	}
	/**
	 * Reports a timeout for the id in msg's bundle unless the worker has already reported it;
	 * event is null when Execute stored none.
	 */
	public static void HandleTimeout(Message msg)
	{
        Bundle bundle = msg.getData();
        final int id = bundle.getInt(kId);
        final String event = bundle.getString(kEvent);
        final String strDictName = GetDictName(id);
        
        if(RemoveMsg(id) != null)
        {
        	AppActivity.getInstance().runOnLuaThread(new Runnable() {
					
				@Override
				public void run() {
					Dict.setInt(kHttpResponse, kId, id);
					
					Dict.setInt(strDictName, kStep, HTTP_REQUEST_FINISH);
					
					// A timeout is reported as error 1, code 0 and ret "timeout", whatever the
					// worker later finds.
					Dict.setInt(strDictName, kError, 1);
					Dict.setInt(strDictName, kCode, 0);
					Dict.setString(strDictName, kRet, "timeout");
					
					
					String strFunc;
					if(event == null)
					{
						strFunc = KEventPrefix;
					}
					else
					{
						strFunc = KEventPrefix_ + event;
					}
					
					Sys.callLua(strFunc);			
				}
			});
        }
	} 

	/**
	 * Sets the APN proxy host and port when APNUtil reports a proxy with a non-empty host;
	 * otherwise clears the default proxy.
	 */
	private static void setProxy(HttpClient httpClient){
		
		String proxyHost;
		int proxyPort;
	    
		Context context = AppActivity.getInstance().getApplication().getApplicationContext();
	    boolean proxyState = APNUtil.hasProxy(context);
	    
		if(proxyState){
			proxyHost = APNUtil.getApnProxy(context);
			proxyPort = APNUtil.getApnPortInt(context);
			if(!TextUtils.isEmpty(proxyHost)) {
				HttpHost proxy = new HttpHost(proxyHost,proxyPort);
				httpClient.getParams().setParameter(
			            ConnRoutePNames.DEFAULT_PROXY, proxy);
				return;
			}
		} 
	    httpClient.getParams().setParameter(
	            ConnRoutePNames.DEFAULT_PROXY, null);
	}
}
