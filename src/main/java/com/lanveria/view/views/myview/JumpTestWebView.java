/*
 * Shows a web page full-screen in a transparent dialog, inside a WebView with JavaScript enabled,
 * software rendering and cache-first loading. show() checks the URL, builds and configures the
 * WebView, and attaches two clients. The WebViewClient keeps every navigation inside this view and
 * exposes the "client" bridge only to pages on the starting URL's host. The WebChromeClient times
 * the load, warns when it is slow, and stops blocking images once progress reaches 100. The
 * load-start time and the image-block flag are shared between show() and these callbacks, and
 * downloads are passed to the system.
 */
package com.lanveria.view.views.myview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.LanveriaViewDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JumpTestWebView {
	private String webUrl;
	private WebView helpWebView;
	public LanveriaViewDialog dialog;
	private Context context;
	public BaseAction action;
	/**
	 * Reset to true in show(), and cleared by the first progress-100 callback, so images are
	 * unblocked only once per show().
	 */
	private boolean blockLoadingNetworkImage = true;// 是否阻止加载网页中内嵌图片
	/**
	 * Start of the current load in milliseconds; 0 means no load is being timed, and the next
	 * progress below 100 restarts the clock.
	 */
	private Long webview_loading_time;// 记录网页开始加载的时间
	public static final String TAG = "JumpTestWebView";
	
	/**
	 * The context is cast to Activity whenever a Client bridge is built, so it must be an
	 * Activity.
	 */
	public JumpTestWebView(Context con, String url) {
		this.context = con;
		this.webUrl = url;
	}
	
	public void show() {
		// webUrl must be non-null; it is rejected only if it is empty or lacks "http" anywhere in
		// it.
		if (webUrl.equals("") || !webUrl.contains("http")) {
			Toast.makeText(context, "输入地址错误:" +webUrl, Toast.LENGTH_SHORT).show();
			return;
		}		
		webview_loading_time = System.currentTimeMillis();
		
		this.helpWebView = new WebView(context);
		
		 try {
            // setLayerType is found by reflection and set to software; any reflection failure is
            // printed and ignored, and the view keeps its default layer type.
            Method m = helpWebView.getClass()
                    .getMethod("setLayerType", int.class, Paint.class);
            if (m != null) {
                m.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);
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
		helpWebView.loadUrl(webUrl);
		LogUtil.i(TAG, "直接传入url进行加载的地址:"+webUrl.toString());
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		// 可调试版本开启网页内容调试
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
			ApplicationInfo appInfo = context.getApplicationInfo();
			if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				// This debugging switch applies to every WebView in the process, and is turned on
				// only for debuggable builds on API 19 or later.
				WebView.setWebContentsDebuggingEnabled(true);
			}

		}
		
		// 设置加载进来的页面自适应手机屏幕大小
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSet = helpWebView.getSettings();
		webSet.setLoadWithOverviewMode(true);
		webSet.setUseWideViewPort(true);
		webSet.setBuiltInZoomControls(false);
		// 设置支持JS交互
		webSet.setJavaScriptEnabled(true);
		//添加一个名为client的js接口
		//js 可以直接使用 window.client.****  进行调用
		helpWebView.addJavascriptInterface(new Client((Activity) context), "client");
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		// 隐藏滚屏条
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until onProgressChanged first reports progress 100.
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		
		webSet.setDefaultTextEncodingName("utf-8");
		
		// 下载链接
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i(TAG, "start地址为:"+url);
				super.onPageStarted(view, url, favicon);
			}
			
	        /** 表单数据需要重新提交时直接重新发送.
	         * @param dontResend 不发送标识
	         * @param resend 重新发送标识
	         */
			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				LogUtil.i("resend", "是goBack触发的");
				// Form data is always sent again, without asking the user.
				resend.sendToTarget();
			}
		
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.w(TAG, "页面访问出现异常，请按返回键退出重试！"+description);
				String data="page have error,please exit and try again!";
				// A javascript: URL replaces the current document's body with a centred white
				// message on the transparent background.
				view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+data+"</p>\"");
				
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					LogUtil.i(TAG, "是否需要重新加载url");
					// 只有活动页面所在主机的页面才能使用client接口
					String pageHost = Uri.parse(webUrl).getHost();
					if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
						view.addJavascriptInterface(new Client((Activity) context), "client");
					} else {
						view.removeJavascriptInterface("client");
					}
					// History is also cleared in onPageFinished, so back navigation never finds an
					// earlier page.
					view.clearHistory();// 清除历史
					LogUtil.i(TAG, "重新加载url:"+url);
					view.loadUrl(url);
					// Returning true marks the URL as handled here, and the loadUrl call above
					// keeps the navigation in this view.
					return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.i(TAG, "onPageFinished------------");
				helpWebView.clearHistory();
				LogUtil.i(TAG, "完成加载页面");
				super.onPageFinished(view, url);
			}
		});
		
		//web浏览器视窗
		helpWebView.setWebChromeClient(new WebChromeClient() {
			
			@Deprecated
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				LogUtil.i(TAG, "控制台:"+message);
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
			
			@Override
			public void onProgressChanged(WebView view, int progress) {
				LogUtil.i(TAG, "onProgressChanged:"+progress);
                // Example: after a finished load sets the time to 0, a new load at progress 10
                // restarts the clock at the current time.
                if (webview_loading_time == 0 && progress != 100) {
                    webview_loading_time = System.currentTimeMillis();
                }
				if (progress >= 100) {
					LogUtil.i(TAG, "加载百分百,显示返回按钮");
					webview_loading_time = (long) 0;
					if (blockLoadingNetworkImage) {
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				}else{
					// StaticParams.Timeout is compared with milliseconds. After the toast the
					// clock restarts, so the toast shows at most once per Timeout while progress
					// stays below 100.
					if(System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout){
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, progress);
				}
			}
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.i(TAG, "onJsPrompt");
				// Cancelling the prompt and returning true suppresses WebView's own prompt dialog,
				// so the page's prompt() call gets no text.
				result.cancel();
				return true;
			}
		});
		LogUtil.i(TAG, "将网页控件添加到容器中");
		dialog = new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏  
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 背景透明化  
        dialog.setDialogView(helpWebView);
        dialog.setValue();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); //设置窗口大小
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams layoutParams2=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// The WebView fills the full-screen, match-parent window as the dialog's content.
		dialog.setContentView(helpWebView, layoutParams2);
		dialog.show();
	}
	
	/**
	 * 下载链接交给系统打开
	 */
	private class WebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

	        // Every download URL goes to whichever activity handles ACTION_VIEW. If no activity
	        // can handle it, startActivity throws ActivityNotFoundException.
	        Uri uri = Uri.parse(url);  
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	        context.startActivity(intent); 
		}

	}

	
}
