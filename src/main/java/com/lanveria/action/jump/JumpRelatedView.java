/*
 * Builds and shows a full-screen modal popup that holds either an activity page in a WebView or a
 * poster image that opens the activity center when tapped. The popup is sized from a preset size
 * class or from explicit dimensions, scaled to the current screen. show() does all the work in one
 * pass: it configures the WebView and its clients, computes the panel and close-button sizes, and
 * nests the content in layouts, optionally inside a padded background frame. It then wraps
 * everything in a FrameLayout that swallows touches and hands it to a LanveriaViewDialog, which is
 * registered with BigViewManager and StaticParams. All page data is read from static StaticParams
 * fields, so they must be set before show() runs. goBack(), close(), loadurl() and refresh() only
 * post messages to handler and rely on show() having created helpWebView and dialog.
 */
package com.lanveria.action.jump;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.constant.StaticParams;
import com.lanveria.manager.BigViewManager;
import com.lanveria.model.data.AssetToView;
import com.lanveria.netwrok.AsyncImageLoader;
import com.lanveria.netwrok.Client;
import com.lanveria.netwrok.proxy.WebViewProxy;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.sdk.LanveriaAPI;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.sdkutil.NetWorkUtil;
import com.lanveria.view.LanveriaViewDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

/**
 * One instance per shown popup; show() adds it to StaticParams.showing_WebRelatedView, so it stays
 * reachable while listed there.
 */
public class JumpRelatedView {
    
    /**
     * Requested panel size, used only when _size is negative. Width is scaled by screen_width/1280
     * and height by screen_height/720; if either is zero or negative, show() returns without
     * displaying anything.
     */
    public int relatedWidth;
    public int relatedHeight;
    /**
     * Selects the layout branch in show(): false puts the panel directly beside the close button,
     * true wraps it in a padded background frame first.
     */
    private boolean haveFrame;
    
    /**
     * Preset size class. -1, set by the explicit-size constructor, selects
     * relatedWidth/relatedHeight instead. 0, 1 and 2 give increasingly wide panels, and any other
     * non-negative value falls back to the size-1 width.
     */
    private int _size;
    /**
     * True only after the poster image has loaded; the poster click handler acts only while it is
     * true and clears it, so a second tap does nothing.
     */
    private  boolean isShowPoster=false;

    public Activity context;
    /**
     * Mirrors the WebView's blockNetworkImage setting, so onProgressChanged lifts the block once,
     * on the first 100% progress, rather than on every finished load.
     */
    private  boolean blockLoadingNetworkImage=true;
    /**
     * These defaults are copied from StaticParams when the object is constructed; later changes to
     * those static fields do not reach this instance.
     */
    private int default_buttonSideLength=StaticParams.set_related_buttonSideLength;
    private float default_framePadding_data=StaticParams.set_related_framePadding_data;
    private float default_cancelButton_data=StaticParams.set_related_cancelButton_data;
    private String default_backgroundColor=StaticParams.set_related_bgColor;
    /**
     * Holds the caller's unscaled value until show() overwrites it with the screen-scaled size;
     * any later show() call starts from the scaled value.
     */
    private int buttonSideLength;
    private RelativeLayout _huodongLayout;
    public int size;
    
    public WebView helpWebView;
    private RelativeLayout relative;
    private RelativeLayout top_relative;
    private FrameLayout fullscreen;
    /**
     * Start time of the page load being timed, in milliseconds; 0 means no load is timed. It is
     * reset to 0 at 100% progress and restarted on the next partial progress.
     */
    private Long webview_loading_time;
    /**
     * Assigned near the end of show(); the key, button and handler paths call dismissView() on it
     * directly, so they expect show() to have run.
     */
    private LanveriaViewDialog dialog;
    private static final String TAG="JumpRelatedView";
    /**
     * Message codes dispatched by handler; the public methods below each post one of them.
     */
    private static final int HUODONG_WEBVIEW_REFRESH=0;
    private static final int HUODONG_GOBACK = 1;
    private static final int HUODONG_CLOSE = 2;
    private static final int HUODONG_CALL_JS = 3;
    private AsyncImageLoader asyncImageLoader;
    
     /**
      * Explicit-size constructor: _size is forced to -1 so show() uses RelatedWidth and
      * RelatedHeight. A butSideLength of 0 or less falls back to the default button size.
      */
     public JumpRelatedView(Activity activity,int RelatedWidth,int RelatedHeight,int butSideLength,boolean HaveFrame) {
         _size=-1;
        this.context=activity;
        this.relatedWidth=RelatedWidth;
        this.relatedHeight=RelatedHeight;
        this.buttonSideLength=butSideLength;
        this.haveFrame=HaveFrame;
    }
    
    /**
     * Preset-size constructor: buttonSideLength stays 0, so show() always uses the default button
     * size, and relatedWidth/relatedHeight are ignored.
     */
    public JumpRelatedView(Activity activity,int Size,boolean HaveFrame) {
        this._size=Size;
        this.context=activity;
        this.haveFrame=HaveFrame;
    }
    
    @SuppressWarnings({ "deprecation", "static-access" })
    @SuppressLint("SetJavaScriptEnabled")
    public void show(){
        // Starts the load timer before any URL is requested, so the first progress callbacks
        // measure from here.
        webview_loading_time=System.currentTimeMillis();
        _huodongLayout = new RelativeLayout(context);
        helpWebView = new WebView(context);
        asyncImageLoader=new AsyncImageLoader();
        //关闭WebView的硬件加速
        try {
            // Looked up by reflection, so the call still works where View has no setLayerType:
            // there NoSuchMethodException is caught and the WebView keeps its default layer type.
            Method method = helpWebView.getClass().getMethod("setLayerType", new Class[] { int.class, Paint.class });
            //第一个参数是 View.LAYER_TYPE_SOFTWARE,第二个参数是Paint
            if (method != null) {
                method.invoke(helpWebView, new Object[] { 1, null});
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if(StaticParams.isNeedWebViewProxy&&StaticParams.service_cut==0){
        	WebViewProxy.setWebViewProxy(helpWebView, StaticParams.webview_proxyHost, StaticParams.webview_proxyPort, StaticParams.webview_applicationName);
        }
        // The page is loaded here only when both related_webview_url and related_act are non-blank
        // and no poster is set. With a poster, show() never loads the WebView and the poster image
        // is shown instead. For example, related_act "42" ends the URL with the fragment #act/42.
        if (StaticParams.related_webview_url!=null
        		&&!StaticParams.related_webview_url.trim().equalsIgnoreCase("")
        		&&StaticParams.related_act!=null
				&&!StaticParams.related_act.trim().equalsIgnoreCase("")) {
			// 拼接字符串，访问指定活动页面
        	String url = StaticParams.related_webview_url+StaticParams.APIUrl + StaticParams.serializeUrl + "#act/"+StaticParams.related_act;
        	if(StaticParams.abs_act_poster==null
        		||StaticParams.abs_act_poster.trim().equalsIgnoreCase("")	
        		){
    		// 加载活动页面
	        LogUtil.d(TAG,"没有广告图,直接加载web");
	        helpWebView.loadUrl(url);
	        LogUtil.d(TAG,"强推加载的活动地址:"+url);
        	}
		}
        

        // Drops cached content, the shown page and history, then leaves LOAD_CACHE_ELSE_NETWORK as
        // the mode that stays in effect.
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        helpWebView.clearCache(true);
        helpWebView.clearView();
        helpWebView.clearHistory();
        helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings settings = helpWebView.getSettings();
		// 自适应屏幕,关闭缩放控件
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(false);
		// 打开"js与原生交互"的开关
		settings.setJavaScriptEnabled(true);

		helpWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);
		helpWebView.setVerticalScrollBarEnabled(false);
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until the first load reaches 100%, when onProgressChanged
		// lifts the block.
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage=true;
		helpWebView.setScrollBarStyle(0);
		// 设置编码格式为utf-8
		settings.setDefaultTextEncodingName("utf-8");
		helpWebView.requestFocus();
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {
					// Keeps every navigation inside this WebView by always returning true. A
					// lanveria-client-api: URL, matched case-insensitively with an English locale
					// so locale-specific lowercasing cannot change the match, is not loaded: it is
					// passed to startGame. Because close() only posts a message, startGame runs
					// before the dialog is dismissed.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						LogUtil.i("huodong", url);
						if (url.toLowerCase(java.util.Locale.ENGLISH).startsWith("lanveria-client-api:")) {
							close();
							startGame(url);
						} else {
							view.loadUrl(url);
						}
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// History is wiped after each page, so a back-key press normally finds
						// nothing to go back to and takes the branch that dismisses the dialog.
						helpWebView.clearHistory();
						super.onPageFinished(view, url);
					}
		});
		helpWebView.setWebChromeClient(new WebChromeClient() {
				@Deprecated
				public void onConsoleMessage(String message, int lineNumber,String sourceID) {
					// 只接受与活动页面同主机的页面发出的控制台消息
					if (message != null && !"".equals(message) && message.contains("clientSdk")
							&& NetWorkUtil.isSameHost(helpWebView.getUrl(), StaticParams.related_webview_url)) {
						try {
							org.json.JSONObject temp_obj = new org.json.JSONObject(message);
							org.json.JSONObject data = temp_obj.getJSONObject("clientSdk");
							if (context==null) {
								LogUtil.d(TAG, "StaticParams_context为空");
							}
							Client clt = new Client(context);
							clt.goTo(data.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					super.onConsoleMessage(message, lineNumber, sourceID);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Reports slow loads. Below 100%, a toast is shown whenever more than
					// StaticParams.Timeout milliseconds have passed since the timer started, and
					// the timer restarts after each toast. For example, with Timeout 10000 a load
					// stuck at 60% shows the toast about every 10 s, but only when another
					// progress callback arrives to run the check.
					if(webview_loading_time==0&&newProgress!=100){
						webview_loading_time=System.currentTimeMillis();
					}
					if (newProgress == 100) {
						//超时重设值
						webview_loading_time=(long) 0;
						if(blockLoadingNetworkImage){
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage=false;
						}
					} else {
						if((System.currentTimeMillis()-webview_loading_time)>StaticParams.Timeout){
							webview_loading_time=System.currentTimeMillis();
							Toast	.makeText(context, StaticParams.network_bad_toast,Toast.LENGTH_SHORT).show();
						}
						super.onProgressChanged(view, newProgress);
					}

				}

				// JavaScript prompt() calls are cancelled without showing any dialog, so the page
				// receives null; returning true tells WebView the prompt was handled.
				public boolean onJsPrompt(WebView view, String url,String message, String defaultValue, JsPromptResult result) {
					result.cancel();
					return true;
				}
		});
		helpWebView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so each key press acts once. Back goes back in
				// history when possible, otherwise it dismisses the dialog.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
				if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.canGoBack()) {
					helpWebView.clearCache(true);
					helpWebView.clearHistory();
					helpWebView.goBack();
					return true;
				}else if (keyCode == KeyEvent.KEYCODE_BACK && !helpWebView.canGoBack()) {
					//关闭已经进入的web强推界面
					LogUtil.d(TAG,"强推点击返回键");
					dialog.dismissView();
					return true;
				}else if(StaticParams.appid.equalsIgnoreCase("9802")){
					//该渠道额外绑定遥控器的按键事件
					if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
						// For example, DPAD_LEFT runs javascript:left('') in the page through
						// loadurl.
						loadurl("left", "");
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						loadurl("right", "");
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
						loadurl("up", "");
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
						loadurl("down", "");
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode == KeyEvent.KEYCODE_ENTER ){
						loadurl("ascertain", "");
						return true;
					}else{
						return false;
					}
				}
				}
				// Key-up events, and keys not bound for other appid values, return false so the
				// WebView handles them normally.
				return false;
			}
		});
		_huodongLayout.setFocusableInTouchMode(true);
		//定义最终的宽度
    	int finalWidth=0;
    	//定义最终高度
    	int finalHeight=0;
    	//如果活动大小选择不为-1,即为默认的活动参数,则根据此参数设置活动大小,否则按照传递的参数进行活动
    	if(_size>=0){
    		if(_size==2){
    			// The height is always 0.615 of the width, and screen_height is not used here.
    			// With screen_width 1920, size 1 gives 1920*846/1280 = 1269 wide and
    			// (int)(1269*0.615f) = 780 high.
    			finalWidth=StaticParams.screen_width*1009/1280;	
    		}else if(_size==1){
    			finalWidth=StaticParams.screen_width*846/1280;
    		}else if(_size==0){
    			finalWidth=StaticParams.screen_width*683/1280;
    		}else{
    			finalWidth=StaticParams.screen_width*846/1280;
    		}
        	finalHeight=(int) (finalWidth*0.615f);
        	LogUtil.d(TAG,"选中强推大小类型:"+_size+"当前屏幕为:"+StaticParams.screen_width+"-"+StaticParams.screen_height+"  强推宽高为:"+finalWidth+"-"+finalHeight);
    	}else{
    		if(relatedWidth<=0||relatedHeight<=0){
    			LogUtil.d(TAG,"参数设置错误,有强推数据,但因参数设置错误不进行强推");
    			return;
    		}else{
    			// Width and height scale independently, multiplying before dividing to keep
    			// integer precision: 800x500 on a 1920x1080 screen gives 1200x750.
    			finalWidth=relatedWidth*StaticParams.screen_width/1280;
    			finalHeight=relatedHeight*StaticParams.screen_height/720;
    		}
    		
    	}
    	//计算按钮边长
    	if(buttonSideLength>0){
    		// A caller value of 0 or less, which is always the case with the preset constructor,
    		// falls back to the default. Either way the result scales by screen_width/1280, so 60
    		// on a 1920-wide screen becomes 90.
    		buttonSideLength=buttonSideLength*StaticParams.screen_width/1280;
    	}else{
    		buttonSideLength=default_buttonSideLength*StaticParams.screen_width/1280;
    	}
    	LogUtil.d(TAG,"计算得到的按钮边长为:"+buttonSideLength);
    	Button cancel=new Button(context);
    	RelativeLayout.LayoutParams button_params=new RelativeLayout.LayoutParams(buttonSideLength,buttonSideLength);
    	
    		cancel.setLayoutParams(button_params);
    		// A cancel drawable cached in StaticParams.bitmap_hash takes precedence over the
    		// bundled asset.
    		if(StaticParams.bitmap_hash.containsKey("cancelbutton")){
    			cancel.setBackgroundDrawable(StaticParams.bitmap_hash.get("cancelbutton"));
    		}else{
    			AssetToView assetToView=new AssetToView(context);
    			cancel.setBackgroundDrawable(assetToView.getCancelButton());
    		}
    		
    		cancel.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				dialog.dismissView();
    			}
    		});

    	
    	LogUtil.d(TAG,"设置背景颜色为:"+default_backgroundColor);
    	if(default_backgroundColor!=null){
    		// Color.parseColor throws IllegalArgumentException on a malformed string; catching it
    		// means a bad color only leaves the layout without a background.
    		try {
				_huodongLayout.setBackgroundColor(Color.parseColor(default_backgroundColor));
			} catch (Exception e) {
				e.printStackTrace();
			}
    		LogUtil.d(TAG,"设置背景颜色为:"+default_backgroundColor);
    	}
    	// The panel is shifted down by buttonSideLength*default_cancelButton_data, and the outer
    	// layout grows by the same amount in both directions. This leaves room for the close
    	// button pinned to the top-right corner, overlapping the panel's corner. With a 90 px
    	// button and a factor of 0.5, a 1269x780 panel gets a 45 px offset inside a 1314x825 box.
    	if(haveFrame==false){
    		LogUtil.d(TAG,"选择不带背景框的强推");
    		RelativeLayout.LayoutParams huodongLayout_params=new RelativeLayout.LayoutParams(finalWidth, finalHeight);
    		huodongLayout_params.setMargins(0,(int) (buttonSideLength*default_cancelButton_data), 0, 0);
    		_huodongLayout.setLayoutParams(huodongLayout_params);
    		RelativeLayout.LayoutParams helpWebViewParams = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.FILL_PARENT,
    				RelativeLayout.LayoutParams.FILL_PARENT);
    		helpWebView.setLayoutParams(helpWebViewParams);
    		final ImageView imageView=new ImageView(context);
    		RelativeLayout.LayoutParams imageViewParams=new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.FILL_PARENT,
    				RelativeLayout.LayoutParams.FILL_PARENT);
    		
    		LogUtil.d(TAG, "act_poster:"+StaticParams.abs_act_poster);
    		// With no poster, the WebView fills the panel. Otherwise only the poster ImageView is
    		// added, and the WebView is never attached.
    		if(StaticParams.abs_act_poster==null
    				||StaticParams.abs_act_poster.trim().equalsIgnoreCase("")){
    			
    			_huodongLayout.addView(helpWebView);
    		}else{
    			// The poster loads asynchronously and the ImageView stays empty until then. A
    			// failed load dismisses the popup; the null check covers a failure reported before
    			// show() assigns dialog.
    			asyncImageLoader.loadDrawable(StaticParams.abs_act_poster,true, new DrawableCallBack() {
    				@Override
    				public void loadedSuccess(Drawable imageDrawable) {
    				 //加载成功
    				 isShowPoster=true;
    				 LogUtil.d(TAG,"强推广告图加载成功");
    				 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	             imageView.setImageDrawable(imageDrawable);
    				}
    				@Override
    				public void loadedFailed(String error) {
    				    isShowPoster=false;
    				    LogUtil.d(TAG,"强推带广告图,但加载失败");
    				    imageView.setBackgroundColor(Color.WHITE);
    					 if(dialog!=null){
    						 dialog.dismissView();
    					 }
    					
    				}
    			});
    			imageView.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// A tap before the poster has loaded does nothing. After it loads, the
    					// first tap closes this popup and opens the activity center through
    					// LanveriaAPI.display.
    					if(isShowPoster){
    					isShowPoster=false;	
    				    _huodongLayout.removeView(imageView);
    				    LogUtil.d(TAG,"关闭强推窗口,进入活动中心");
    				    dialog.dismissView();
    				    LanveriaAPI.getInstance(context).display(context);
    					}
    				}
    			});
    			_huodongLayout.addView(imageView,imageViewParams);
    		}
    		LogUtil.d(TAG,"_huodongLayout的宽高:"+finalWidth+"-"+finalHeight+",距离左边:0"+",距离上边:"+(int)(buttonSideLength*default_cancelButton_data));
    		// -1 is RelativeLayout.TRUE, pinning the close button to the outer layout's top-right
    		// corner.
    		button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
   		    button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
    		cancel.setLayoutParams(button_params);
    		int relative_width=finalWidth+(int) (default_cancelButton_data*buttonSideLength);
    		int relative_height=finalHeight+(int) (default_cancelButton_data*buttonSideLength);
    		FrameLayout.LayoutParams relative_params=new FrameLayout.LayoutParams(relative_width, relative_height);
    		// The box is centered with explicit margins. A 1314x825 box on a 1920x1080 screen gets
    		// left (1920-1314)/2 = 303 and top (1080-825)/2 = 127; a box larger than the screen
    		// gets negative margins.
    		relative_params.setMargins((StaticParams.screen_width-relative_width)/2,
    				(StaticParams.screen_height-relative_height)/2,
    				0, 
    				0);
    		relative = new RelativeLayout(context);
    		relative.setVisibility(View.VISIBLE);
    		relative.setLayoutParams(relative_params);
    		relative.addView(_huodongLayout);
    		relative.addView(cancel);
    		
    		LogUtil.d(TAG,
    				"relative的宽高:"+
    				  ((int) (default_cancelButton_data*buttonSideLength)+finalWidth)+
    				  "-"+
    				  ((int) (default_cancelButton_data*buttonSideLength)+finalHeight)+
					  ",距离左边:"+(StaticParams.screen_width-finalWidth)/2+",距离上边:"+
					  finalHeight+buttonSideLength*0);
    	}else{
    		LogUtil.d(TAG,"选择带背景框的强推");
    		// In the framed branch the panel itself has no top offset. sub_relative carries that
    		// offset and draws the background frame around the panel.
    		RelativeLayout.LayoutParams huodongLayout_params=new RelativeLayout.LayoutParams(finalWidth, finalHeight);
    		_huodongLayout.setLayoutParams(huodongLayout_params);
    		RelativeLayout.LayoutParams helpWebViewParams = new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.FILL_PARENT,
    				RelativeLayout.LayoutParams.FILL_PARENT);
    		helpWebView.setLayoutParams(helpWebViewParams);
    		final ImageView imageView=new ImageView(context);
    		RelativeLayout.LayoutParams imageViewParams=new RelativeLayout.LayoutParams(
    				RelativeLayout.LayoutParams.FILL_PARENT,
    				RelativeLayout.LayoutParams.FILL_PARENT);
    		
    		LogUtil.d(TAG, "act_poster:"+StaticParams.abs_act_poster);
    		if(StaticParams.abs_act_poster==null
    				||StaticParams.abs_act_poster.trim().equalsIgnoreCase("")){
    			LogUtil.d(TAG, "没有广告图");
    			_huodongLayout.addView(helpWebView);
    		}else{
    			asyncImageLoader.loadDrawable(StaticParams.abs_act_poster,true, new DrawableCallBack() {	
    				@Override
    				public void loadedSuccess(Drawable imageDrawable) {
    				 //加载成功
    				 isShowPoster=true;
    				 imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    	             imageView.setImageDrawable(imageDrawable);
    				}
    				@Override
    				public void loadedFailed(String error) {
    				    isShowPoster=false;
    				    LogUtil.d(TAG,"强推带广告图,但加载失败,取消弹窗");
    				    imageView.setBackgroundColor(Color.WHITE);
    					 if(dialog!=null){
    						 dialog.dismissView();
    					 }
    					
    				}
    			});
    			imageView.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					if(isShowPoster){
    					isShowPoster=false;	
    				    _huodongLayout.removeView(imageView);
    				    LogUtil.d(TAG,"关闭强推窗口,进入活动中心");
    				    dialog.dismissView();
    				    LanveriaAPI.getInstance(context).display(context);
    					}
    				}
    			});
    			_huodongLayout.addView(imageView,imageViewParams);
    		}
    		LogUtil.d(TAG,"_huodongLayout的宽高:"+finalWidth+"-"+finalHeight);
    		LogUtil.d(TAG,"检查按钮宽度:"+buttonSideLength);
    		//定义比较大的底部遮罩的尺寸
    		RelativeLayout sub_relative=new RelativeLayout(context);
    		// The padding is a fraction of the scaled button side: a factor of 0.25 with a 90 px
    		// button gives (int)22.5 = 22.
    		int framePadding=(int) (default_framePadding_data*buttonSideLength);
    		RelativeLayout.LayoutParams sub_params=new RelativeLayout.
    				        LayoutParams(finalWidth+framePadding, finalHeight+framePadding);
    		sub_relative.setPadding(framePadding, framePadding,framePadding,framePadding);
    		sub_params.setMargins(0,(int) (default_cancelButton_data*buttonSideLength), 0, 0);
    		sub_relative.setLayoutParams(sub_params);
    		//设置背景框图片
    		if(StaticParams.bitmap_hash.containsKey("subhuodongbg")){
    			sub_relative.setBackgroundDrawable(StaticParams.bitmap_hash.get("subhuodongbg"));
    		}else{
    			AssetToView assetToView=new AssetToView(context);
    			sub_relative.setBackgroundDrawable(assetToView.getSubHuodongLayoutBG());
    		}
    		
    		
    		sub_relative.addView(_huodongLayout);
    		LogUtil.d(TAG,"sub_relative的宽高:"+(buttonSideLength/2+finalWidth)+"-"+(buttonSideLength/2+finalHeight)+",内聚为:"+buttonSideLength/2);
    		button_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
   		    button_params.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
    		cancel.setLayoutParams(button_params);
    		
    		relative = new RelativeLayout(context);
    		relative.addView(sub_relative);
    		relative.addView(cancel);
    		relative.setVisibility(View.VISIBLE);
    		//定义最终的relative的宽高
    		int relative_width=finalWidth+framePadding+(int) (default_cancelButton_data*buttonSideLength);
    		int relative_height=finalHeight+framePadding+(int) (default_cancelButton_data*buttonSideLength);
    		FrameLayout.LayoutParams relative_params=new FrameLayout.LayoutParams(relative_width, relative_height);
    		relative_params.setMargins((StaticParams.screen_width-relative_width)/2,
    				(StaticParams.screen_height-relative_height)/2,
    				0, 
    				0);
    		relative.setVisibility(View.VISIBLE);
    		relative.setLayoutParams(relative_params);
    		LogUtil.d(TAG,
    				"relative的宽高:"+
    				  (buttonSideLength+finalWidth)+
    				  "-"+
    				  (buttonSideLength+finalHeight)+
					  ",距离左边:"+(StaticParams.screen_width-(buttonSideLength+finalWidth))/2+",距离上边:"+
					  (StaticParams.screen_height-(buttonSideLength+finalHeight))/2);
    	}
		
		// A match-parent FrameLayout covers the whole window. Its touch listener consumes every
		// touch that the panel does not, so taps outside the panel neither close the popup nor
		// reach the views beneath it.
		FrameLayout.LayoutParams fullscreen_params=new FrameLayout.LayoutParams(-1, -1);
		fullscreen=new FrameLayout(context);
		fullscreen.setLayoutParams(fullscreen_params);
		fullscreen.addView(relative);
		if(StaticParams.open_related_block){
		 fullscreen.setBackgroundColor(Color.parseColor("#88000000"));
		}
		fullscreen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		LogUtil.d(TAG, "强推界面形成");
		fullscreen.setFocusable(true);
		fullscreen.setFocusableInTouchMode(true);
		fullscreen.requestFocus();
		// The window is untitled, transparent and full-screen, so only fullscreen's own background
		// shows; requestWindowFeature has to come before setContentView.
		dialog= new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setDialogView(fullscreen);
		dialog.setValue();
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.FILL_PARENT);

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.FILL_PARENT);
		dialog.setContentView(fullscreen, layoutparams);
		dialog.show();
		// Once the dialog is shown, the optional callback is notified, the dialog is pushed onto
		// BigViewManager, and global state records that a web popup is open and which instance
		// owns it.
		if(StaticParams.relatedShowCallBack!=null){
			StaticParams.relatedShowCallBack.showSuccessed();
		}
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebRelatedWindow=true;
		StaticParams.showing_WebRelatedView.add(this);
    }
    
    /**
     * Downloads are not handled inside the WebView: the URL is handed to whichever app handles
     * ACTION_VIEW for it.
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
    
	/**
	 * Pulls the jump and jump_param values out of a lanveria-client-api: URL into a TreeMap, using
	 * empty strings when a key is absent. jump stops at the next &, while jump_param runs to the
	 * end of the string. For example, ...?jump=3&jump_param=a=1&b=2 gives jump "3" and jump_param
	 * "a=1&b=2".
	 */
	private void startGame(String urlStr) {
		String jump = "";
		String jump_param = "";
		int jump_paramIndex = urlStr.indexOf("jump_param=");
		int jumpIndex = urlStr.indexOf("jump=");
		if (jumpIndex > 0) {
			// jump的值截取到其后的第一个&为止
			jump = urlStr.substring(jumpIndex + 5, urlStr.indexOf("&", jumpIndex) > 0 ? urlStr
							.indexOf("&", jumpIndex) : urlStr.length());
		}
		if (jump_paramIndex > 0) {
			jump_param = urlStr.substring(jump_paramIndex + 11, urlStr.length());
			
		}
		TreeMap<String, Object> key_value = new TreeMap<String, Object>();
		key_value.put("jump", jump);
		key_value.put("jump_param", jump_param);
	}
	
	/** web加载弹窗页面 **/ 
	public WebView getHelpWebView() {
		return helpWebView;
	}
	
	/**
	 * Posts to handler, so it can be called from any thread; the step back happens later on the
	 * handler's thread and does nothing when the WebView has no history.
	 */
	public void goBack(){
		Message message = new Message();
		message.what = HUODONG_GOBACK;
		handler.sendMessage(message);
	}
	
	/**
	 * Dismissal is posted rather than done inline, so close() returns before the dialog goes away.
	 */
	public void close() {
		Message message = new Message();
		message.what = HUODONG_CLOSE;
		message.arg1 = 0;
		handler.sendMessage(message);
	}
	
	
	
    /**
     * Builds a javascript: URL that calls the named page function with msg as one single-quoted
     * argument; loadurl("up", "") runs up('').
     */
    public void loadurl(String method,String msg) {
		Message message = new Message();
		message.what = HUODONG_CALL_JS;
		message.obj = "javascript:"+method+"('"+msg+"')";
		handler.sendMessage(message);
	}
    
    /**
     * Uses two hops: a Runnable posted on a Handler bound to the calling thread's Looper, which
     * then sends HUODONG_WEBVIEW_REFRESH to handler. The calling thread must therefore have a
     * Looper, or new Handler() throws.
     */
    public void refresh(){
    	Handler mHandler=new Handler();
    	mHandler.post(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = HUODONG_WEBVIEW_REFRESH;
				handler.sendMessage(message);
			}
		});
    }
    
	/**
	 * Created as a field when the object is constructed, so it is bound to the constructing
	 * thread's Looper and every case below runs on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HUODONG_WEBVIEW_REFRESH:
				// Any exception from the reload or the toast is caught, so a refresh failure is
				// only printed.
				try {
					helpWebView.reload();
					Toast	.makeText(context, StaticParams.refresh_webview_toast,Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case HUODONG_GOBACK:
                if (helpWebView.canGoBack()) {
                	helpWebView.clearCache(true);
                    helpWebView.clearHistory();
                    helpWebView.goBack();
                }
                break;
			case HUODONG_CLOSE:
				dialog.dismissView();
				break;
			case HUODONG_CALL_JS:
				// msg.obj is the javascript: string built by loadurl, which is the only sender of
				// this code.
				helpWebView.loadUrl(msg.obj.toString());
				break;
			}
		}
	};

	
}
