/*
 * Opens a web page for an action inside a full-screen LanveriaViewDialog. show creates the
 * WebView, tries to force a software layer, optionally applies a proxy, loads the address from
 * StaticParams.checkFrameUrl, and exposes a Client object to JavaScript as "client". It then
 * attaches navigation and progress handlers and picks one of three layouts based on
 * huodong_isSDK_back and appid. frameUrl is the reference host: navigation and console handlers
 * expose or use the client bridge only for pages on that host. Network images stay blocked until
 * progress first reaches 100. goBack, close, loadurl and refresh all act on the helpWebView made
 * by show, so show must run first.
 */
package com.lanveria.action.jump;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.action.base.BaseAction;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.BigViewManager;
import com.lanveria.netwrok.Client;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.proxy.WebViewProxy;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.sdkutil.NetWorkUtil;
import com.lanveria.view.LanveriaViewDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class JumpWebView {
	/**
	 * Added to rela after the button JSON is handled, and only when it is non-null.
	 */
	public View buttonView = null;//返回按钮
	private Context context;
	private WebView helpWebView;
	/**
	 * Host reference for the client-bridge checks in shouldOverrideUrlLoading and
	 * onConsoleMessage; loadurl replaces it, navigation inside the page does not.
	 */
	private String frameUrl;//当前页面的地址
	//标记是否阻塞网络加载图片
	private boolean blockLoadingNetworkImage = true;
	/**
	 * Start time of the current load in milliseconds; 0 means the last load reached 100 and no
	 * timing is running.
	 */
	private Long webview_loading_time;//webview加载时间
	public BaseAction action;
	public LanveriaViewDialog dialog;
	public RelativeLayout rela;
	/**
	 * Holds the shared StaticParams.back_button after it is added to rela; close removes it again,
	 * since a View can have only one parent and a later show re-adds it.
	 */
	private Button webButton;
	public JumpWebView(Context con,BaseAction action) {
		super();
		this.action = action;
		this.context = con;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public void show(){
		// Timing starts before the WebView exists, so the first progress callbacks measure from
		// this point.
		webview_loading_time = System.currentTimeMillis();
		helpWebView = new WebView(context);
		// 通过反射将页面设置为软件图层
		try {
			// setLayerType is looked up by reflection with the software layer type. Any failure is
			// only printed, and the page still loads with the default layer.
			Method m = helpWebView.getClass().getMethod("setLayerType",
					int.class, Paint.class);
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
		// 利用代理进行加载
		if(StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0){
			WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort,StaticParams.webview_applicationName);
		}
		String url = StaticParams.checkFrameUrl(action);
		frameUrl = url;
		LogUtil.d("webview加载的页面的地址:"+url.toString());
		helpWebView.loadUrl(url);
		long start =System.currentTimeMillis();
		LogUtil.d("开始加载的时间:"+start);
		// LOAD_CACHE_ELSE_NETWORK serves cached resources even when expired and goes to the
		// network only on a cache miss.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false); // 禁用缩放控制
		webSettings.setJavaScriptEnabled(true);
		Client client = new Client((Activity) context);
		// Exposes the bridge for the first page; shouldOverrideUrlLoading later adds or removes it
		// per navigation.
		helpWebView.addJavascriptInterface(client, "client");
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);// 水平滚动条不显示
		helpWebView.setVerticalScrollBarEnabled(false);// 垂直滚动条不显示
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
		// Images are held back so text renders first; onProgressChanged lifts this at 100.
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		webSettings.setDefaultTextEncodingName("utf-8");
		// Downloads are not handled inside the WebView but passed to an external viewer.
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d("start地址为:" + url);

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String message = "SSL Certificate Error";
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				case SslError.SSL_DATE_INVALID:
					message = "The date of the certificate is invalid";
					break;
				default:
					message = "A generic error occurred";
				}
				message += " Do you want to continue anyway?";

				builder.setTitle("SSL Certificate Error");
				builder.setMessage(message);
				builder.setPositiveButton("continue",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.proceed();
							}
						});
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								handler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				LogUtil.i("resend", "是goBack触发的");
				// Always resends, so going back to a posted page never asks the user.
				resend.sendToTarget();
			}

			/**
			 * 当页面加载失败时，在页面中显示网络异常的提示信息
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.d("页面访问出现异常，请按返回键退出重试！");
				String data = StaticParams.webview_network_error_text;
				if (StaticParams.appid.equals("1001")) {
					view.loadUrl("javascript:document.body.innerHTML="
							+ "\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);"
							+ "transform:translate(-50%,-50%);'>" + data + "</p>\"");
				} else {
					view.loadUrl("javascript:document.body.innerHTML="
							+ "\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);"
							+ "transform:translate(-50%,-50%);'>" + data + "</p>\"");
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.d("是否需要重新加载url");
				// 只有活动页面所在主机的页面才能使用client接口
				if (NetWorkUtil.isSameHost(frameUrl, url)) {
					view.addJavascriptInterface(new Client((Activity) context), "client");
				} else {
					view.removeJavascriptInterface("client");
				}
				 view.clearHistory();
				LogUtil.d("重新加载url:" + url);
				view.loadUrl(url);

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d("onPageFinished------------");
				// Sets a global flag shared with other code, and clears history so each finished
				// page starts a fresh back stack.
				StaticParams.webview_load_finished = true;
				helpWebView.clearHistory();//清除历史记录
				LogUtil.d("完成加载页面");
			
				super.onPageFinished(view, url);
			}
		});

		helpWebView.setWebChromeClient(new WebChromeClient() {

			
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				LogUtil.d("控制台:" + message);
				// Console output is a second channel to Client. A message that parses as a JSON
				// object with a "clientSdk" object, such as {"clientSdk":{...}}, has that inner
				// object passed as a string to goTo. This happens only while the current page
				// shares frameUrl's host, and parse errors are logged and swallowed.
				if (message != null && !"".equals(message)
						&& message.contains("clientSdk") && NetWorkUtil.isSameHost(frameUrl, helpWebView.getUrl())) {
					try {
						JSONObject temp_obj = new JSONObject(message)
								.getJSONObject("clientSdk");
						Client client = new Client((Activity) StaticParams._context);
						client.goTo(temp_obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("webview consoleMessage goto error:"
								+ e.toString());
					}

				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.d("onProgressChanged:" + newProgress);
				  
				// After a full load resets the time to 0, the next partial progress restarts the
				// timer for the new load.
				if (webview_loading_time == 0 && newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}
				// Reaching 100 stops timing and lifts the image block, at most once per show.
				if (newProgress >= 100) {
					LogUtil.d("加载百分百,显示返回按钮");
					webview_loading_time = 0l;
					if (blockLoadingNetworkImage) {
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				} else {
					// 超时后不管有没有加载出图片，提示通信异常。
					LogUtil.d("加载时间为:"+(System.currentTimeMillis() - webview_loading_time));
					// When progress lags beyond StaticParams.Timeout, a toast appears and the
					// timer restarts. With a Timeout of 10000 and a callback 12000 ms after start,
					// one toast shows and the next can come no sooner than 10000 ms later.
					if (System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast,
								Toast.LENGTH_SHORT).show(); 
					}
					super.onProgressChanged(view, newProgress);

				}
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.d("onJsPrompt");
				// Every JavaScript prompt is cancelled, and returning true suppresses the default
				// prompt dialog.
				result.cancel();
				return true;
			}
		});
		LogUtil.d("将网页控件添加到容器中");
		dialog = new LanveriaViewDialog(context);
		// Must precede adding any content view, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		Drawable drawable = new ColorDrawable(0);
		dialog.getWindow().setBackgroundDrawable(drawable);
		dialog.setDialogView(helpWebView);
		dialog.setValue();
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutParams layoutparams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Three layouts. Without SDK back, two appids get a black layer under the page that fades
		// in, and other apps get the page as the whole content. With SDK back, the page sits in a
		// RelativeLayout that also receives a back button.
		if (!StaticParams.huodong_isSDK_back) {
			if(StaticParams.appid.equals("9802")||StaticParams.appid.equals("9804")){
				rela =new RelativeLayout(context);
				LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				ImageView blackBlank=new ImageView(context);
				blackBlank.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				blackBlank.setBackgroundColor(Color.BLACK);
				rela.addView(blackBlank);
				rela.addView(helpWebView,layoutparams);
				dialog.addContentView(rela,params);
				rela.setFocusable(true);
				rela.requestFocus();
				dialog.show();
				// Fades the black layer from 0 to 40% opacity over 550 ms; fillAfter keeps it at
				// 40% afterwards.
				AlphaAnimation animation=new AlphaAnimation(0, 0.40f);
				animation.setDuration(550);
				animation.setFillAfter(true);
				blackBlank.startAnimation(animation);
			}else {
				helpWebView.setFocusable(true);
				helpWebView.requestFocus();
				// setContentView replaces any existing content, whereas the other branches add to
				// it.
				dialog.setContentView(helpWebView, layoutparams);
				dialog.show();
			}
		
		}else {
			rela =new RelativeLayout(context);
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			rela.setLayoutParams(params);
			rela.addView(helpWebView,layoutparams);
			dialog.addContentView(rela,layoutparams);
			rela.setFocusable(true);
			rela.requestFocus();
			dialog.show();
			// A cached back button is reused instead of loading its JSON again.
			if (StaticParams.back_button != null) {
				webButton = (Button) StaticParams.back_button;
				LogUtil.d("重新利用buttonJson文件");
				if (rela != null && webButton != null) {
					rela.addView(webButton);
				}
			}else {
				LogUtil.d("没有buttonJson文件,重新访问网络获取");
				String fileName = action.json;
				LogUtil.d("fileName为:" + fileName);
				// The address is always Button_Address plus the fixed name page_button.json;
				// fileName is only logged.
				String button_address = StaticParams.Button_Address + "page_button.json";
				LogUtil.d("button地址为:" + button_address);
				// An address without "http" is read synchronously from assets; otherwise it is
				// fetched on the thread pool and handled in the callback.
				if (!button_address.contains("http")) {
					JSONObject jsonData = IOUtil.getAssetJsonFile(context, button_address);
					if (jsonData != null && !"".equals(jsonData)) {
						LogUtil.d("jumpToWeb数据加载成功,开始解析json文件");
						StaticParams.id_view.clear();
						// Records which action opened this page for other code that reads
						// jump_to_web_act_id.
						StaticParams.jump_to_web_act_id = action.act_id;
						
						try {
							StaticParams.ID_VIEW_OPEN_FLAG = true;
							StaticParams.ID_VIEW_OPEN_FLAG = false;
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.d("jumpToWeb JsonToView().createViewInternal error");
							}
						if (buttonView != null) {
							LogUtil.d("返回按钮不为空");
							if (rela != null) {
								rela.addView(buttonView);
							}
						}
					}else {
						LogUtil.d("详情页的数据为空");
					}
				}else {
					NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(button_address,new JsonObjectLoaderCallBack() {
						
						@Override
						public void loadedSuccess(final JSONObject jsonData) {
								if (jsonData != null && !"".equals(jsonData)) {
									LogUtil.d("jumpToWeb数据加载成功,开始解析json文件");
									StaticParams.id_view.clear();
									StaticParams.jump_to_web_act_id = action.act_id;
									
									try {
										StaticParams.ID_VIEW_OPEN_FLAG = true;
										StaticParams.ID_VIEW_OPEN_FLAG = false;
									} catch (Exception e) {
										e.printStackTrace();
										LogUtil.d("jumpToWeb JsonToView().createViewInternal error");
										}
									if (buttonView != null) {
										LogUtil.d("返回按钮不为空");
										if (rela != null) {
											rela.addView(buttonView);
										}
									}
								}else {
									LogUtil.d("详情页的数据为空");
								}
							}
						
						@Override
						public void loadedFailed(String result) {
							LogUtil.d(result);
							// On failure the button is skipped and ITEM_HAS_CLICKED is cleared.
							StaticParams.ITEM_HAS_CLICKED = false;
							
						}
					});
					ThreadPoolFactory.getThreadPool().execute(task);
				}
			}
			
		}
		long end = System.currentTimeMillis();
		LogUtil.d("开始显示的时间:"+end);
		LogUtil.d("差值:"+(end-start)+"ms");
		// Registers the dialog so close can dismiss it through BigViewManager's top entry, and
		// records this instance in showing_WebDetailView.
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebDetailWindow = true;
		StaticParams.showing_WebDetailView.add(this);
	}
	
	
	//http://www.baidu.com/index.php?jump=gaopai&&jump_param={"xx":11,"xxx":"yyy"}
	private void startGame(String url) {
		String jump = "";
		String jump_param = "";
		Map<String, Object> params = new TreeMap<String, Object>();
		int index1 = url.indexOf("jump=");
		int index2 = url.indexOf("jump_param=");
		if (index1>0) {
			jump = url.substring(index1+5, url.indexOf("&")>0?url.indexOf("&"):url.length());

		}
		if (index2>0) {
			jump_param = url.substring(index2+11, url.length());

		}
		params.put("jump",jump);
		params.put("jump_param",jump_param);
	}

	/**
	 * Hands every download URL to an ACTION_VIEW intent. If no activity can handle it,
	 * startActivity throws ActivityNotFoundException.
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	public WebView getHelpWebView() {
		return helpWebView;
	}

	/**
	 * webview返回,如果webview可以返回，则清除缓存和历史记录后返回
	 * */
	public void goBack() {
		if (helpWebView.canGoBack()) {
			// Passing true also deletes disk-cached files, not only memory cache.
			helpWebView.clearCache(true);
			helpWebView.clearHistory();
			helpWebView.goBack();
		}
	}
	
	//关闭页面
	public void close(){
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Frees the shared back button from rela so a later show can add it to a new
				// parent.
				if (webButton != null) {
					rela.removeView(webButton);
				}
				// Dismisses whichever dialog is on top of BigViewManager, not necessarily this
				// instance's own.
				if (BigViewManager.getInstance().getTop() != null) {
					BigViewManager.getInstance().getTop().dismissView();
				}
			}
		});
	}
	
	
	//加载url
	public void loadurl(String method,String url){
		if(StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0){
			WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort,StaticParams.webview_applicationName);
		}
		// Moves the host reference to the new page, so later bridge checks compare against it
		// instead of the first page.
		frameUrl = url;
		helpWebView.loadUrl(url);
	
	}
	

	/**
	 * 刷新当前页面
	 */
	public void refresh(){
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Runs on the UI thread because the WebView must be touched there; any
					// exception is only printed, and then no toast appears.
					helpWebView.reload();
					Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
