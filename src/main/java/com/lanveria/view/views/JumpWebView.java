/*
 * Shows a full-screen dialog that hosts a WebView loading the page URL built from the current
 * action, with JavaScript on, network images held back until loading reaches 100 percent, and a
 * "client" JavaScript bridge kept only while the view stays on the first page's host. show() must
 * run first, because it creates helpWebView, dialog and, in some layouts, rela, which the Handler
 * later uses. goBack, close, loadurl and refresh do no WebView work themselves: they send messages
 * that the Handler runs. The back-button JSON arrives the same way as a NEW_VIEW message, and the
 * shown dialog is pushed onto BigViewManager with this instance recorded in StaticParams.
 */
package com.lanveria.view.views;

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
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

import com.lanveria.client.Client;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 功能 页面跳转之一 webview页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class JumpWebView {
    public static final String TAG = "JumpWebView";
    private Context context;
    public BaseAction action;
    /**
     * Shares one message-code space with the private codes below and with NEW_VIEW, so every value
     * must stay distinct for the Handler switch to route correctly.
     */
    public final int HUODONG_WEBVIEW_REFRESH = 0;
    private static final int HUODONG_GOBACK = 1, HUODONG_CLOSE = 2, HUODONG_CALL_JS = 3;
    public LanveriaViewDialog dialog;
    private WebView helpWebView;
    /**
     * Start of the current slow-load window in milliseconds; 0 means the last load reached 100
     * percent and the next progress update starts timing again.
     */
    private Long webview_loading_time;
    
    public RelativeLayout rela;
    private Button webButton;
    
    private static final int NEW_VIEW = -1;
    
    public View buttonView = null;
    /**
     * Passed to JsonToView.createViewInternal when the back-button view is built.
     */
    Map<Integer, View> hashMap = new HashMap<Integer,View>();
    
    /**
     * True while network images are blocked, so that onProgressChanged lifts the block only once
     * per show.
     */
    private boolean blockLoadingNetworkImage = true;
    
	public JumpWebView(Context con,BaseAction action) {
		this.action = action;
		this.context = con;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void show() {
        webview_loading_time = System.currentTimeMillis();
		helpWebView = new WebView(context);
	    try {
            // getMethod never returns null; if the method is missing, NoSuchMethodException is
            // thrown and only printed, and the WebView keeps its default layer type.
            Method mtdSetLayerType = helpWebView.getClass().getMethod("setLayerType", int.class, Paint.class);
            if (mtdSetLayerType != null) {
                mtdSetLayerType.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The proxy is applied only when both StaticParams conditions hold; the HUODONG_CALL_JS
        // case checks the same pair before loading script.
        if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0) {
            WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort,
                    StaticParams.webview_applicationName);
        }
		String url = StaticParams.checkFrameUrl(action);
		// Captured once from the first URL and then used by shouldOverrideUrlLoading and
		// onConsoleMessage; if that URL has no host this is null, so the bridge is removed on
		// every navigation and console commands are ignored.
		final String pageHost = Uri.parse(url).getHost();
        LogUtil.i(TAG, "webview加载的页面的地址:" + url.toString());
		helpWebView.loadUrl(url);
		// Start time for the show-duration figure logged at the end of this method.
		long s2 = System.currentTimeMillis();
		LogUtil.i(TAG, "开始加载的时间:" + s2);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings setting = helpWebView.getSettings();
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);
        setting.setBuiltInZoomControls(false);
		setting.setJavaScriptEnabled(true);
		helpWebView.addJavascriptInterface(new Client((Activity) context), "client");// 页面调页面
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);// 透明
		helpWebView.setHorizontalScrollBarEnabled(false);// 隐藏横向滚动条
		helpWebView.setVerticalScrollBarEnabled(false);// 隐藏纵向滚动条
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Images stay blocked until onProgressChanged sees 100 and flips this setting and
		// blockLoadingNetworkImage together.
		helpWebView.getSettings().setBlockNetworkImage(true); // 先屏蔽网页图片，加载完成后再显示
		blockLoadingNetworkImage = true;//初始状态，是需要屏蔽显示网页图片的
		setting.setDefaultTextEncodingName("utf-8");
		helpWebView.setDownloadListener(new WebViewDownLoadListener()); // 下载网页上载的app
		helpWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.i(TAG, "start地址为:" + url);
				super.onPageStarted(view, url, favicon);
			}

			// Builds the dialog text from the primary error, e.g. SSL_EXPIRED gives "The
			// certificate has expired. Do you want to continue anyway?"; the load stays pending
			// until one of the buttons calls proceed or cancel.
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String message;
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
					break;
				}

				message += " Do you want to continue anyway?";

				builder.setTitle("SSL Certificate Error");
				builder.setMessage(message);
				builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				LogUtil.i("resend", "是goBack触发的");
				// Always resends the form data without asking the user.
				resend.sendToTarget();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				LogUtil.i(TAG, "页面访问出现异常，请按返回键退出重试！");
				// Replaces the page body with StaticParams.webview_network_error_text centered on
				// screen; appid "1001" only adds white text color.
				String data = StaticParams.webview_network_error_text;
				if (StaticParams.appid.equals("1001")) {
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>" + data + "</p>\"");
				} else {
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>" + data + "</p>\"");
				}
			}

			// Every navigation is handled here and reloaded into this same view (returning true).
			// The bridge stays only when the target host matches pageHost, ignoring case, e.g. a
			// link from the start host to another host removes "client". History is cleared first,
			// so back cannot return to the page being left.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i(TAG, "是否需要重新加载url");
				// 只有活动页面所在主机的页面才能使用client接口
				if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
					view.addJavascriptInterface(new Client((Activity) context), "client");
				} else {
					view.removeJavascriptInterface("client");
				}
				view.clearHistory();
				LogUtil.i(TAG, "重新加载url:" + url);
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				LogUtil.i(TAG, "onPageFinished------------");
				// Sets a global flag that other code reads. History is also cleared after each
				// finished page, so canGoBack in HUODONG_GOBACK sees only entries added since
				// then.
				StaticParams.webview_load_finished = true;
				helpWebView.clearHistory();
				LogUtil.i(TAG, "完成加载页面");
				 super.onPageFinished(view, url);
			}

		});

		helpWebView.setWebChromeClient(new WebChromeClient() {
			@SuppressWarnings("deprecation")
			public void onConsoleMessage(String message, int arg1, String arg2) {
				LogUtil.i(TAG, "控制台:" + message);
				// Acts only on console text containing "clientSdk" while the current URL's host
				// matches pageHost. The text is parsed as JSON and its clientSdk object is passed
				// to Client.goTo, built from StaticParams._context rather than this.context. Parse
				// errors are only logged; String.valueOf turns a null URL into "null".
				if (message != null && !"".equals(message) && message.contains("clientSdk") && pageHost != null
						&& pageHost.equalsIgnoreCase(Uri.parse(String.valueOf(helpWebView.getUrl())).getHost())) {
					try {
						JSONObject temp_obj = new JSONObject(message);
						temp_obj = temp_obj.getJSONObject("clientSdk");
						new Client((Activity) StaticParams._context).goTo(temp_obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.i(TAG, "webview consoleMessage goto error:" + e.toString());
					}

				}
				super.onConsoleMessage(message, arg1, arg2);
			}

			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.i(TAG, "onProgressChanged:" + newProgress);
				// A zero start time means the previous load finished, so the first update below
				// 100 of a new load restarts the timer.
				if (0 == webview_loading_time&&100!=newProgress) {
					webview_loading_time = System.currentTimeMillis();
				}
				if (newProgress >= 100) {
					LogUtil.i(TAG, "加载百分百,显示返回按钮");
					webview_loading_time = 0L;
					if (blockLoadingNetworkImage) {
					    helpWebView.getSettings().setBlockNetworkImage(false);// 显示网页图片
					    blockLoadingNetworkImage = false;
					}
				} else {
                    long s2 = System.currentTimeMillis();
                    long time = s2 - webview_loading_time;
                    LogUtil.i(TAG, "加载时间为:" + time);
                    // The timer resets after each toast, so a slow load shows it at most once per
                    // StaticParams.Timeout, e.g. Timeout 10000 with updates arriving for 25000 ms
                    // gives toasts near 10000 and 20000.
                    if (s2 - webview_loading_time > StaticParams.Timeout) {
                        webview_loading_time = System.currentTimeMillis();
                        Toast.makeText(context, StaticParams.network_bad_toast, Toast.LENGTH_SHORT)
                                .show();
                    }
					super.onProgressChanged(view, newProgress);
				}

			}
			// 拦截prompt，不做处理
			public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) {
				LogUtil.i(TAG, "onJsPrompt");
				// Cancelling the result makes every page prompt() return without input, and
				// returning true stops the default prompt dialog.
				result.cancel();
				return true;
			}
		});

		LogUtil.i(TAG, "将网页控件添加到容器中");

		dialog = new LanveriaViewDialog(context);
		// Window features must be requested before any content view is added to the dialog.
		dialog.requestWindowFeature(1);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(helpWebView);
		dialog.setValue();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Picks one of three layouts. With huodong_isSDK_back false, appids 9802 and 9804 get a
		// black backdrop that fades to 0.4 alpha over 550 ms beneath the page, and other appids
		// use the WebView directly as content. With it true, the page sits in a RelativeLayout
		// that also receives a back button.
		if (!StaticParams.huodong_isSDK_back) {
			if(StaticParams.appid.equals("9802")||StaticParams.appid.equals("9804")){
			    rela = new RelativeLayout(context);
				LayoutParams rela_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				ImageView helpView = new ImageView(context);
				helpView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
				helpView.setBackgroundColor(Color.BLACK);
				rela.addView(helpView);
				rela.addView(helpWebView,layoutparams);
				dialog.addContentView(rela, rela_params);
				rela.setFocusable(true);
				rela.requestFocus();
				dialog.show();
				AlphaAnimation alpha = new AlphaAnimation(0.0f, 0.4f);
				alpha.setDuration(550);
				alpha.setFillAfter(true);
				helpView.startAnimation(alpha);
			}else{
			    helpWebView.setFocusable(true);
	            helpWebView.requestFocus();
				dialog.setContentView(helpWebView, layoutparams);
				dialog.show();
			}
		} else {
		    rela = new RelativeLayout(context);
		    LayoutParams rela_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rela.setLayoutParams(rela_params);
            rela.addView(helpWebView,layoutparams);
            dialog.addContentView(rela, layoutparams);
            rela.setFocusable(true);
            rela.requestFocus();
            dialog.show();
			// A cached button is reused; close() removes it from rela, so a later show can attach
			// it to a new layout.
			if (StaticParams.back_button != null) {
				webButton = (Button) StaticParams.back_button;
				LogUtil.i(TAG, "重新利用buttonJson文件");
				if ((null != rela) && (null != webButton)) {
				    rela.addView(webButton);
				}
			} else {
				LogUtil.i(TAG, "没有buttonJson文件,重新访问网络获取");
				String fileName = action.json;
				LogUtil.i(TAG, "fileName为:" + fileName);
				String buttonUrl = StaticParams.Button_Address + "page_button.json";
				LogUtil.i(TAG, "button地址为:" + buttonUrl);
				// A button address without "http" is read from assets on this thread; otherwise it
				// is fetched on the thread pool. Both paths send the JSON as message -1, the
				// NEW_VIEW case, and the network path drops null or empty JSON without a message.
				if (!buttonUrl.contains("http")) {
					JSONObject jsonData = IOUtil.getAssetJsonFile(context, buttonUrl);
					Message msg = handler.obtainMessage();
					msg.what = -1;
					msg.obj = jsonData;
					handler.sendMessage(msg);
				} else {

					NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(buttonUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

						@Override
						public void loadedSuccess(JSONObject jsonData) {
							if (jsonData != null && jsonData.length() > 0) {
								LogUtil.i(TAG, " detail jsonData为:" + jsonData.toString());
								Message msg = handler.obtainMessage();
								msg.what = -1;
								msg.obj = jsonData;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void loadedFailed(String error) {
							LogUtil.i(TAG, error);
							// On failure only StaticParams.ITEM_HAS_CLICKED is cleared, and no
							// button view is created.
							StaticParams.ITEM_HAS_CLICKED = false;
						}
					});
					ThreadPoolFactory.getThreadPool().execute(task);
				}
			}
		}
		long e2 = System.currentTimeMillis();
		LogUtil.i(TAG, "开始显示的时间:" + e2);
		long temp = e2 - s2;
		LogUtil.i(TAG, "差值:" + temp + "ms");
		// Registers the dialog with BigViewManager; HUODONG_CLOSE later dismisses whatever view is
		// on top of it.
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebDetailWindow = true;
		StaticParams.showing_WebDetailView.add(this);
	}
	
	private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            // Passes every page download to the system as an ACTION_VIEW intent for its URL and
            // does not download inside the app.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);                        
            context.startActivity(intent);
        }
    }

    private void startGame(String url) {
		String jump = "";
		String param = "";
		int jump_start = url.indexOf("jump=");
		int jump_param_start = url.indexOf("jump_param=");
		if (jump_start > 0) {
			jump = url.substring(jump_start + 5, url.indexOf("&") > 0 ? url.indexOf("&") : url.length());
		}
		if (jump_param_start > 0) {
			param = url.substring(jump_param_start + 11, url.length());
		}
		TreeMap<String, Object> h = new TreeMap<String, Object>();
		h.put("jump", jump);
		h.put("jump_param", param);

	}

	public WebView getHelpWebView() {
		return helpWebView;
	}
	
	/**
     * 监听各种事件
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HUODONG_GOBACK:
                // Acts only when there is history to go back to; the cache and history are cleared
                // before going back.
                if (helpWebView.canGoBack()) {
                    helpWebView.clearCache(true);
                    helpWebView.clearHistory();
                    helpWebView.goBack();

                }
                break;
            case HUODONG_CLOSE:// 关闭活动webview

                if (webButton != null) {
                    rela.removeView(webButton);
                }
                // Dismisses the view on top of BigViewManager, which need not be this instance's
                // dialog.
                if(BigViewManager.getInstance().getTop()!=null){
                	BigViewManager.getInstance().getTop().dismissView();
                }
                break;
            case HUODONG_WEBVIEW_REFRESH:
                try {
                    helpWebView.reload();
                    Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HUODONG_CALL_JS:
                if(StaticParams.isNeedWebViewProxy && StaticParams.service_cut == 0){
                    WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort, StaticParams.webview_applicationName);
                }
                // msg.obj is the javascript: URL built by loadurl.
                helpWebView.loadUrl(msg.obj.toString());
                break;
            case NEW_VIEW:
                // Rebuilds the shared id_view registry for this act_id; ID_VIEW_OPEN_FLAG is set
                // to true only around the createViewInternal call. The button is attached only
                // when rela exists, which holds in the SDK-back layout.
                if (msg.obj != null && !"".equals(msg.obj)) {
                    LogUtil.i(TAG, "jumpToWeb数据加载成功,开始解析json文件");
                    StaticParams.id_view.clear();
                    StaticParams.jump_to_web_act_id = action.act_id;
                    try{
                    	StaticParams.ID_VIEW_OPEN_FLAG=true;
    					buttonView = new JsonToView().createViewInternal(context,(JSONObject) msg.obj, hashMap, 0, false);
    					StaticParams.ID_VIEW_OPEN_FLAG=false;
    				}catch(Exception e){
    					e.printStackTrace();
    					 LogUtil.i(TAG, "jumpToWeb JsonToView().createViewInternal error");
    				}
                    if (buttonView != null) {
                        LogUtil.i(TAG, "返回按钮不为空");
                        if(rela!=null){
                        	rela.addView(buttonView);
                        }
                    }
                } else {
                    LogUtil.i(TAG, "详情页的数据为空");
                }
                break;
            default:
                break;
            }
        }
    };

    public void goBack() {
        Message msg = new Message();
        msg.what = HUODONG_GOBACK;
        handler.sendMessage(msg);
    }

    public void close() {
        Message msg = new Message();
        msg.what = HUODONG_CLOSE;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    public void loadurl(String method,String url) {
        Message msg = new Message();
        msg.what = HUODONG_CALL_JS;
        // The arguments are joined as text, e.g. method "setUrl" and url "a.html" give
        // "javascript:setUrl('a.html')".
        msg.obj = "javascript:"+method+"('"+url+"')";
        handler.sendMessage(msg);
    }

    public void refresh() {
        // The new Handler binds to the calling thread, so the caller needs a Looper; the refresh
        // message is sent from that posted Runnable.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = HUODONG_WEBVIEW_REFRESH;
                handler.sendMessage(msg);
            }
        });
    }
}
