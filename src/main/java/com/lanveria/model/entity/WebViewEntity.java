/*
 * Configures a JSON-described WebView and routes page-driven actions back to it. parseProperties
 * reads isNew and takes pageId from StaticParams. When a button block with properties exists, it
 * builds a Button through ButtonEntity and publishes it in StaticParams. setProperties then
 * resolves the URL from isNew and pageId, and loadWebView sets caching, settings and clients
 * before loading it. goBack, close, loadurl and refresh only queue Messages; handler's
 * handleMessage is the single place that acts on them. webview_loading_time is shared between
 * loadWebView and the progress callback to drive a slow-network toast.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.constant.StaticParams;
import com.lanveria.manager.BigViewManager;
import com.lanveria.netwrok.Client;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.sdkutil.NetWorkUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONObject;

public class WebViewEntity extends BaseViewEntity{
	public String url;
	private WebView helpWebView;
	
	public int isNew;		//会把老版本及老版本的url跳转到新版本的url也在这里拼接
	public int pageId;
	public JSONObject buttonJson;
	public Button btn;
	private RelativeLayout.LayoutParams buttonParams;
	private static final String TAG = "WebViewEntity";
	private static final int HUODONG_GOBACK = 1;
	private static final int HUODONG_CLOSE = 2;
	private static final int HUODONG_CALL_JS = 3;
	
	public WebViewEntity(Context context) {
		super(context);
	}
		
	@Override
	public void parseProperties(JSONObject jsonobject , boolean bLocalUrl) {
		super.parseProperties(jsonobject, bLocalUrl);
		isNew = jsonobject.optInt("isNew");
		// parseInt throws NumberFormatException when StaticParams.jump_to_web_act_id is not a
		// decimal integer, so parsing stops before the button is read.
		pageId = Integer.parseInt(StaticParams.jump_to_web_act_id);
		buttonJson = jsonobject.optJSONObject("button");
		//将json中的button 构建成Button对象
		if( buttonJson != null ) {
			JSONObject properties = buttonJson.optJSONObject("properties");
			if( properties != null ) {
				LogUtil.d(TAG, "解析web中的Button");
				btn = new Button(context);
				parseButton(properties,btn);
				StaticParams.detail_WebView_Button = btn;
			}
		}
		
	}
	
	private void parseButton(JSONObject jsonobject,Button mButton) {
		// Reuses ButtonEntity parsing with bLocalUrl true so the page's button is built by the
		// same rules as other buttons.
		ButtonEntity newButtonEntity = new ButtonEntity(context);
		newButtonEntity.parseProperties(jsonobject, true);
		newButtonEntity.setProperties(mButton);
		LogUtil.d(TAG, "解析button参数");
	}
	
	@Override
	public void setProperties(View view) {
		super.setProperties(view);
		LogUtil.d(TAG, "解析webview");
		// The url must be resolved before loadWebView, which loads it and whose console callback
		// compares hosts against it.
		url = StaticParams.checkFrameUrl(isNew, pageId);
		helpWebView = (WebView) view;
		loadWebView();
	}
	
	private void loadWebView(){
		//记录webview加载开始的时间
		webview_loading_time = System.currentTimeMillis();
		try {
			//关闭硬件加速,使用软件绘制
			Method method = helpWebView.getClass().getMethod("setLayerType", int.class, Paint.class);
			if(method != null){
				method.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// The cache is cleared under LOAD_NO_CACHE, then the mode switches to
		// LOAD_CACHE_ELSE_NETWORK, so each setup starts with empty cache and history.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		//webview基本配置
		WebSettings settings = helpWebView.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(false);
		settings.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		settings.setDefaultTextEncodingName("utf-8");
		//下载监听
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onFormResubmission(WebView view,
					Message dontResend, Message resend) {
				LogUtil.i("resend", "是goBack触发的");
				// Resends form data without asking, so going back to a POST result reloads it.
				resend.sendToTarget();
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
				LogUtil.d(TAG, "onReceiveError:"+description);
				LogUtil.d(TAG, "页面访问出现异常，请退出重试！");
				// Replaces the page body with a centred paragraph holding
				// StaticParams.webview_network_error_text; the appid check only adds a text
				// colour.
				String data = StaticParams.webview_network_error_text;	//error_data
				if(StaticParams.appid.equals("1001")){
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+data+"</p>\"");
				}else
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+data+"</p>\"");
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "是否需要重新加载url");
				// Every link is loaded in this same WebView; returning true stops the default
				// handling.
				view.clearHistory();
				LogUtil.d(TAG, "重新加载url:"+url);
				view.loadUrl(url);
				
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Marks global load completion and clears history again, so the finished page is
				// the only history entry.
				StaticParams.webview_load_finished=true;
				helpWebView.clearHistory();
				LogUtil.d(TAG, "完成加载页面");
				super.onPageFinished(view, url);
			}
			
		});
		helpWebView.setWebChromeClient(new WebChromeClient() {
			
			//控制台
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				LogUtil.d(TAG, "控制台:"+message);
				// Only acts on console messages from a page on the same host as url. A message
				// containing clientSdk is parsed as JSON, and its clientSdk object goes to
				// Client.goTo. A context that is not an Activity fails the cast and is caught and
				// logged, like a parse error.
				if(message!=null&& !"".equals(message) && NetWorkUtil.isSameHost(helpWebView.getUrl(), url)){
					if(message.contains("clientSdk")){
						try {
							JSONObject temp_obj = new JSONObject(message);
							JSONObject jsonobject = temp_obj.getJSONObject("clientSdk");
							new Client((Activity) context).goTo(jsonobject.toString());
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d(TAG, "webview consoleMessage goto error:"+e.toString());
						}
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}			
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.d(TAG, "onProgressChanged");
				//记录开始时间
				if(webview_loading_time == 0) {
					if(newProgress != 100) {
						webview_loading_time = System.currentTimeMillis();
					}
				}
				if(newProgress==100){
					webview_loading_time = (long) 0;
				}else{
					//当前时间减去开始时间,超过超时时间则提示
					if(System.currentTimeMillis() - webview_loading_time>StaticParams.Timeout){
						//重新为当前时间
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, newProgress);
				}
			}
			
			
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.d(TAG, "onJsPrompt");
				// Every JavaScript prompt() is cancelled and reported as handled, so no prompt
				// dialog appears.
				result.cancel();
				return true;
			}
		});
		LogUtil.d(TAG, "加载webview:"+url);
		LogUtil.d(TAG,"webview的宽:"+helpWebView.getWidth()+"--高:"+helpWebView.getHeight());
		helpWebView.loadUrl(url);
		//弹出老版本webview窗口标志位
		StaticParams.isShow_WebDetailWindow = true;
	}
	
	
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not saved by the WebView but handed to whatever activity handles
			// ACTION_VIEW for the URL.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
	/**
	 * Set in loadWebView before the page starts loading, so the progress callback always finds a
	 * value.
	 */
	private Long webview_loading_time;

	private void startGame(String url) {
		//分割出jump和其他跳转参数
		String jump = "";
		String jump_param = "";
		// Only a match after index 0 counts. jump ends at the first & in the whole url, and
		// jump_param runs to the end. So x?jump=a&jump_param=b gives jump a and jump_param b.
		int start_index = url.indexOf("jump=");
		int start_index2 = url.indexOf("jump_param=");
		if(start_index > 0) {
			int end_index = url.indexOf("&");
			jump = url.substring(start_index+"jump=".length(),end_index > 0 ? end_index : url.length()); 
		}
		if(start_index2 > 0){
			jump_param = url.substring(start_index2+"jump_param=".length(),url.length());
		}
		
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		map.put("jump",jump);
		map.put("jump_param",jump_param);
		
	}
	
	
	/** 对外提供webView */
	public WebView getHelpWebView() {
		return helpWebView;
	}
	
	
	/*******************************************************************************************************
	 *  * 刷新Html5活动,使用javascript来进行控制 
	 *******************************************************************************************************/
	public final int HUODONG_WEBVIEW_REFRESH = 0;		
    
    
    public void  goBack(){
		// Queued on handler so the WebView is changed only in handleMessage.
		Message message = new Message();
		message.what = HUODONG_GOBACK;
		handler.sendMessage(message);
	}
	
	public void  close(){
		Message message = new Message();
		message.what = HUODONG_CLOSE;
		message.arg1 = 0;
		handler.sendMessage(message);
	}
	
	/**
	 * 
	 * @param method 方法名
	 * @param value 参数
	 */
	public void  loadurl(String method , String value){
		Message message = new Message();
		message.what = HUODONG_CALL_JS;
		//转义参数,避免破坏js字符串
		String escaped = String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
		message.obj = "javascript:"+method+"('"+escaped+"')";
		handler.sendMessage(message);
	
	}
    /**刷新页面 **/
	public void refresh() {      
		 // A new Handler on the calling thread's looper delays the send until work already queued
		 // there has run; calling from a thread without a Looper throws.
		 Handler mHandler = new Handler();    
	     mHandler.post(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
		        message.what = HUODONG_WEBVIEW_REFRESH;
		        handler.sendMessage(message);
			}; });
	}
    
    
    /**
     * Created with the entity, so it runs on the looper of the thread that builds the entity;
     * HUODONG_WEBVIEW_REFRESH is 0 and the other codes are 1 to 3.
     */
    public Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case HUODONG_WEBVIEW_REFRESH:		//js控制 刷新
    			try {
    				LogUtil.d(TAG, "js refresh");
    				helpWebView.reload();
    				Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			case HUODONG_GOBACK:
				LogUtil.d(TAG, "js goback");
				// Does nothing when the WebView has no earlier page.
				if(helpWebView.canGoBack()){
					helpWebView.clearCache(true);
					helpWebView.clearHistory();
					helpWebView.goBack();
				}
				break;
			case HUODONG_CLOSE:
				LogUtil.d(TAG, "js close");
				// Dismisses only the top view that BigViewManager holds, if there is one.
				if(BigViewManager.getInstance().getTop() != null)
					BigViewManager.getInstance().getTop().dismissView();
				break;
			case HUODONG_CALL_JS:
				LogUtil.d(TAG, "js calljs");
				// msg.obj holds the javascript: URL built in loadurl.
				helpWebView.loadUrl(msg.obj.toString());
				break;
				default:
				break;
			}
    		
    	};
    };
    
}
