/*
 * Exposes the SDK's public entry points: a singleton that records screen metrics, opens the
 * activity center or one activity, shows a related-push popup under a stored display limit, and
 * registers callbacks. The nested LanveriaData collects app parameters and starts the network
 * prefetches. Nearly all state is shared through static fields of StaticParams. Callers get the
 * instance, call getLanveriaData, fill it through its setters and call finish(). finish() starts
 * background JSON loads that fill StaticParams for the display methods. Results reach the host app
 * through registered callbacks or by reflection into a configured class.
 */
package com.lanveria.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.action.base.BaseAction;
import com.lanveria.action.base.BaseActionHelper;
import com.lanveria.action.jump.JumpRelatedView;
import com.lanveria.action.jump.JumpWebView;
import com.lanveria.cache.FileCache;
import com.lanveria.constant.Lang;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.AnimManager;
import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.proxy.HttpProxy;
import com.lanveria.netwrok.task.NetWorkImageLoaderTask;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.CloseCallBack;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.presenter.callback.GetRelatedCallBack;
import com.lanveria.presenter.callback.GetRelatedShowCallBack;
import com.lanveria.presenter.callback.HuodongFlagCallBack;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.presenter.callback.RelatedDataCallBack;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.sdkutil.MD5Util;
import com.lanveria.sdkutil.NetWorkUtil;
import com.lanveria.sdkutil.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * SDK入口类
 * @ClassName: LanveriaAPI
 *
 */
public class LanveriaAPI {

	private static final String TAG = "LanveriaAPI";
	/**
	 * Filled once by getInstance; the Context given on that first call stays in mContext for every
	 * later display call.
	 */
	private static LanveriaAPI instance = null;
	private Context mContext;
	/**
	 * Created lazily by getLanveriaData. getHuodongFlag and getRelatedJsonCallBack dereference it,
	 * so getLanveriaData must be called before them. displayAct skips its fetch while it is null.
	 */
	private LanveriaData lanveria_data = null;

	/**
	 * Screen metrics are written into StaticParams as soon as the instance is built, so the
	 * Context must be able to supply a WindowManager.
	 */
	public LanveriaAPI(Context context) {
		this.mContext = context;
		initScreenData();
		FileCache fc = new FileCache(context);
	}

	/**
	 * Double-checked locking on the class: only the first caller's context builds the instance and
	 * is written to StaticParams._context. Later calls return the same object and do not use their
	 * argument.
	 */
	public static LanveriaAPI getInstance(Context context) {
		if (instance == null) {
			synchronized (LanveriaAPI.class) {
				if(instance == null){
					instance = new LanveriaAPI(context);
					StaticParams._context = context;
				}
			}
		}
		return instance;
	}

	/**
	 * Stores the raw pixel width and height of the default display plus its densityDpi in
	 * StaticParams; nothing is scaled here.
	 */
	private void initScreenData() {
		WindowManager windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		// 屏幕宽度
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// 屏幕高度
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		DisplayMetrics dm = new DisplayMetrics();  
        windowManager.getDefaultDisplay().getMetrics(dm);

		StaticParams.screen_width = screenWidth;
		StaticParams.screen_height = screenHeight;
		StaticParams.screen_densityDpi = dm.densityDpi;
		LogUtil.d(TAG , "屏幕参数: 宽:"+StaticParams.screen_width+" 高:"+StaticParams.screen_height+" 密度:"+dm.densityDpi);
	}

	/**
	 * 该类在init之后才可初始化，内部存储变量均为String
	 * 
	 * @Title: getLanveriaData
	 * @param @param context
	 * @param @return
	 * @return LanveriaData
	 * @throws
	 */
	public LanveriaData getLanveriaData(Context context) {
		// Same double-checked pattern as getInstance but locked on LanveriaData.class. The first
		// context passed is kept by the LanveriaData and also replaces StaticParams._context.
		if(lanveria_data == null){
			synchronized (LanveriaData.class) {
				if(lanveria_data == null){
					lanveria_data = new LanveriaData(context);
					StaticParams._context = context;
				}
			}
		}
		return lanveria_data;
	}

	public void showWeb(String url) {
		// 用本SDK的网页页面打开url
		JumpWebView web = new JumpWebView(mContext, new BaseAction(null));
		web.show();
		web.loadurl("", url);
	}
	
	/**
	 * 启动活动中心
	 * @Title: display
	 * @param @param activity
	 * @return void
	 * @throws
	 */
	public void display(Activity activity)
	{
		// Without a network, a toast with StaticParams.check_network is shown and nothing else
		// happens; has_click_center is not changed.
		if(!NetWorkUtil.checkNetWorkInfo(mContext)){
			Toast.makeText(mContext, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		//防止重复点击
        if(TimeUtil.isFastClick(800)){
            // A call that TimeUtil.isFastClick(800) reports as too close to the previous one
            // returns here before any state is touched.
            return;
        }
        // Re-applies the currently selected service (service_cut) before the center is opened.
        StaticParams.CutService(StaticParams.service_cut);
		try {
			// has_click_center lets startSDK run only once. It is set before the call and goes
			// back to false only if startSDK throws here or cut_service is called. Until then a
			// second display() only logs.
			if(!StaticParams.has_click_center){
				StaticParams.has_click_center = true;
				MainView.startSDK(activity);
			}else{
				LogUtil.d(TAG, "已经点击过活动中心");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "进入活动中心产生异常");
            StaticParams.has_click_center = false;
		}
	}
	
	/**
	 * 根据act_id判断进入指定活动
	 * @Title: displayAct
	 * @param @param act_id
	 * @return void
	 * @throws
	 */
	public void displayAct(final String act_id)
	{
		if(!NetWorkUtil.checkNetWorkInfo(mContext)){
			Toast.makeText(mContext, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		
		// The target id and contexts (which a close clears) are stored in StaticParams before the
		// mapping is cleared and rebuilt from the fresh list.
		StaticParams.act_id = act_id;
		StaticParams.activityContext = mContext;
		StaticParams._context = mContext;
		
		// Animations are cleared and the service re-applied before the map is emptied, so an
		// act_id left from an earlier load cannot be matched by the callback below.
		AnimManager.getInstance().clear();
		StaticParams.CutService(StaticParams.service_cut);
		StaticParams.actid_action_mapping.clear();
		// CutService清空了资源和按钮地址, 重新获取(详情页图片和返回按钮要用)
		if(lanveria_data != null) lanveria_data.InitPreUrl();
		//进入加载界面
		final ProgressDialog progressDialog = new ProgressDialog(mContext);
		// Publishing the dialog in StaticParams.loadingDialog lets the failure callbacks here and
		// in LanveriaData.InitHuodongData change its text while it shows.
		progressDialog.setMessage("加载中...");
		StaticParams.loadingDialog = progressDialog;
		//预取数据
		if(lanveria_data != null)
		{
			// Appends the API query and signature onto whatever huodong_data_url holds after the
			// CutService call above. The full string is also the jsonMapCache key that InitPreUrl
			// reads back for thumbnails.
			StaticParams.huodong_data_url = StaticParams.huodong_data_url 
											+ lanveria_data.getAPIUrl() + lanveria_data.getSerializeUrl();
			final String url = StaticParams.huodong_data_url;
			LogUtil.d(TAG , "diaplayAct - 活动中心的列表数据 - 访问地址:"+url);
			// The dialog is shown only on this path; with lanveria_data null the method ends
			// having shown nothing and fetched nothing.
			progressDialog.show();
			// UI work in the success path is posted through runOnUiThread, which needs mContext to
			// be an Activity; any other Context makes the cast throw.
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url , new JsonObjectLoaderCallBack() {
				@Override
				public void loadedSuccess(JSONObject jsonData) {
					if(jsonData != null && !"".equals(jsonData))
					{
						StaticParams.huodong_jsonData = jsonData;
						// optString does not throw when cdn is missing, so the list is still
						// stored and mapped.
						StaticParams.CDN = jsonData.optString("cdn");
						LogUtil.d(TAG , "displayAct - 活动中心的列表数据 - 预取成功:"+jsonData.toString());
						StaticParams.jsonMapCache.put(url, jsonData);
						// 建立act_id与action的映射
						lanveria_data.dealToMapping(jsonData);
						((Activity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The lookup runs after dealToMapping has rebuilt the map from
								// this response. On a hit the dialog is closed and the stored
								// action JSON is run through BaseActionHelper.
								if(StaticParams.actid_action_mapping.containsKey(act_id))
								{
									progressDialog.dismiss();
									StaticParams.loadingDialog = null;
									LogUtil.d(TAG , "进入指定活动:数据为:"+StaticParams.actid_action_mapping.toString());
									JSONObject jsonAction = StaticParams.actid_action_mapping.get(act_id);
									BaseActionHelper.applyAction(new BaseAction(jsonAction));
								}else
								{
									// On a miss the dialog stays open. A Handler created here on
									// the UI thread changes its text after 2000 ms; the null check
									// skips the update if loadingDialog was cleared meanwhile.
									LogUtil.d(TAG , "无此指定的活动");
									//加载提示延迟变为 "网络异常,请退出重试!"
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if(StaticParams.loadingDialog != null)
											{ 
												StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
											}
										}
									}, 2000);
								}
							}
						});
					}
					else
					{
						// An empty response leaves the dialog showing its loading text.
						LogUtil.d(TAG , "活动中心的列表数据 - 预取失败");
					}
				}

				@Override
				public void loadedFailed(String error) {
					// Failure only rewrites the message; the dialog is not dismissed here.
					if(StaticParams.loadingDialog != null){
						StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
					}
				}
				
			});
			
			ThreadPoolFactory.getThreadPool().execute(task);
		}
	}

	/**
	 * 设置内边框间距大小
	 * @param paddingFloat 内边框间距大小:取值 0~1 (float)
	 */
	public void set_related_framePadding(float paddingFloat) {
		StaticParams.set_related_framePadding_data = paddingFloat;
	}

	/**
	 * 设置按钮的大小
	 * @param buttonSideLength 按钮的边长 (int)
	 */
	public void set_related_buttonSideLength(int buttonSideLength) {
		StaticParams.set_related_buttonSideLength = buttonSideLength;
	}

	/**
	 * 设置按钮的margin值
	 * @param cancelButton_margin margin数值: 0~1 (float)
	 */
	public void set_related_buttonMargin(float cancelButton_margin) {
		StaticParams.set_related_cancelButton_data = cancelButton_margin;
	}

	/**
	 * 设置弹窗背景颜色
	 * @param colorOx 颜色代码(具体到Ox) (String)
	 */
	public void set_related_backgroundColor(String colorOx) {
		// 根据解析数据
		if(colorOx.contains("#"))
		{
			// Any string containing '#' anywhere is kept unchanged; otherwise one is prepended, so
			// "fefd10" becomes "#fefd10". A null argument throws NullPointerException from
			// contains.
			StaticParams.set_related_bgColor = colorOx;
			LogUtil.d(TAG, "直接解析到背景颜色数据为:"+colorOx);
		}else
		{
			colorOx = "#"+colorOx;
			StaticParams.set_related_bgColor = colorOx;
			LogUtil.d(TAG, "解析到背景颜色数据为:" + colorOx);
		}
	}

	/**
	 * 设置是否显示防误触大框
	 * @param openBlock true,显示防误触大框;false,不显示
	 */
	public void set_related_openBlock(boolean openBlock) {
		StaticParams.open_related_block = openBlock;
	}

	/**
	 * 显示强推页面
	 * @Title: displayRelated
	 * @return void
	 * @throws
	 */
	public void displayRelated()
	{
		// Defaults to size 1 with the frame and buttons shown.
		displayRelated_CheckSizeAndFrame(1 , true);
	}
	
	/**
	 * 显示强推页面
	 * @Title: displayRelated
	 * @param @param size 比例(范围是0-1) (int)
	 * @return void
	 * @throws
	 */
	public void displayRelated(int size)
	{
		displayRelated_CheckSizeAndFrame(size , true);
	}
	
	/**
	 * 显示强推页面
	 * @Title: displayRelated
	 * @param @param size 比例(范围是0-1) (int)
	 * @param @param withFrame true, 显示框架和按钮; false, 只显示获取到的页面 (boolean)
	 * @return void
	 * @throws
	 */
	public void displayRelated(int size , boolean withFrame)
	{
		displayRelated_CheckSizeAndFrame(size , withFrame);
	}

	/**
	 * 显示强推页面
	 * @Title: displayRelated
	 * @param @param relatedWidth 弹窗宽度(int)
	 * @param @param relatedHeight 弹窗的高度 (int)
	 * @return void
	 * @throws
	 */
	public void displayRelated(int relatedWidth, int relatedHeight) {
		// The width/height overloads without a button side use 60 and go through
		// displayRelated_CheckSetAndFrame.
		displayRelated_CheckSetAndFrame(relatedWidth, relatedHeight , 60, true);
	}

	/**
	 * 显示强推页面
	 * @Title: displayRelated
	 * @param @param relatedWidth 弹窗宽度(int)
	 * @param @param relatedHeight 弹窗的高度 (int)
	 * @param @param withFrame true, 显示框架和按钮; false, 只显示获取到的页面 (boolean)
	 * @return void
	 * @throws
	 */
	public void displayRelated(int relatedWidth, int relatedHeight, boolean withFrame) {
		displayRelated_CheckSetAndFrame(relatedWidth, relatedHeight , 60, withFrame);
	}
	
	/**
	 * 显示强推页面
	 * @Title: displayRelated
	 * @param @param relatedWidth 弹窗宽度(int)
	 * @param @param relatedHeight 弹窗的高度 (int)
	 * @param @param buttonSideLength 按键的边长 (int)
	 * @return void
	 * @throws
	 */
	public void displayRelated(int relatedWidth, int relatedHeight , int buttonSideLength) {
		displayRelated_CheckSetAndFrame(relatedWidth, relatedHeight , buttonSideLength, true);
	}

	/**
	 * 显示强推页面
	 * @Title: displayRelated
	 * @param @param relatedWidth 弹窗宽度(int)
	 * @param @param relatedHeight 弹窗的高度 (int)
	 * @param @param buttonSideLength 按键的边长 (int)
	 * @param @param withFrame true, 显示框架和按钮; false, 只显示获取到的页面 (boolean)
	 * @return void
	 * @throws
	 */
	public void displayRelated(int relatedWidth, int relatedHeight , int buttonSideLength, boolean withFrame) {
		displayRelated_CheckSetAndFrame(relatedWidth, relatedHeight , buttonSideLength, withFrame);
	}		

	/**
	 * 按照比例显示强推页面
	 * @Title: displayRelated_CheckSizeAndFrame
	 * @param @param size 比例(范围是0-1) (int)
	 * @param @param withFrame true, 显示框架和按钮; false, 只显示获取到的页面 (boolean)
	 * @return void
	 * @throws
	 */
	private void displayRelated_CheckSizeAndFrame(int size , boolean withFrame)
	{
		// Here CutService runs before the network check, unlike display(). With push data present
		// it loads the stored counter, asks isLimitedPush, and only then builds JumpRelatedView.
		// isLimitedPush has already written the new count by then, so a later failure to show
		// still uses up one display.
		LogUtil.d(TAG, "进入给定size的强推");
		StaticParams.CutService(StaticParams.service_cut);
		if(!NetWorkUtil.checkNetWorkInfo(mContext)){
			Toast.makeText(mContext, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			//清除所有动画显示
			AnimManager.getInstance().clear();
			if(StaticParams.has_related_data)
			{
				LogUtil.d(TAG, "地址为:"+StaticParams.related_webview_url);
				// Must run before isLimitedPush, which compares today's date and the stored count,
				// date and rate that this call loads into StaticParams.
				getLimitPushData();
				if(isLimitedPush())
				{
					LogUtil.d(TAG , "弹窗被限制");
					if(StaticParams.relatedShowCallBack != null )
					{
						StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display");
					}
					return;
				}
				// has_related_data and related_webview_url are set together in getRelatedData. A
				// null URL here shows nothing and fires no callback.
				if(StaticParams.related_webview_url != null)
				{
					LogUtil.d(TAG, "强推数据不为空,跳转强推");
					JumpRelatedView relatedView = new JumpRelatedView((Activity)mContext, size , withFrame);
					relatedView.show();
				}
			}
			else
			{
				// With no push data the failure callback fires and the related-push cache files
				// are cleared.
				LogUtil.d(TAG, "没有强推数据则清除强推文件");
				if(StaticParams.relatedShowCallBack != null )
				{
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
			}
		} catch (Exception e) {
			// Any exception, including a ClassCastException when mContext is not an Activity, is
			// passed to showFailed as its toString text.
			e.printStackTrace();
			if(StaticParams.relatedShowCallBack != null )
			{
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}
	}
	
	/**
	 * 按照宽高、按键边长显示强推页面
	 * @Title: displayRelated_CheckSetAndFrame
	 * @param @param relatedWidth 弹窗宽度(int)
	 * @param @param relatedHeight 弹窗的高度 (int)
	 * @param @param buttonSideLenght 按键的边长 (int)
	 * @param @param withFrame true, 显示框架和按钮; false, 只显示获取到的页面 (boolean)
	 * @return void
	 * @throws
	 */
	private void displayRelated_CheckSetAndFrame(int relatedWidth, int relatedHeight , int buttonSideLenght, boolean withFrame)
	{
		// Same flow as displayRelated_CheckSizeAndFrame, differing only in the JumpRelatedView
		// constructor that takes width, height and button side instead of a size ratio. Changes to
		// the limit handling have to be made in both methods.
		LogUtil.d(TAG, "进入给定宽高以及按钮边长的强推");
		StaticParams.CutService(StaticParams.service_cut);
		if(!NetWorkUtil.checkNetWorkInfo(mContext)){
			Toast.makeText(mContext, StaticParams.check_network, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			//清除所有动画显示
			AnimManager.getInstance().clear();
			if(StaticParams.has_related_data)
			{
				LogUtil.d(TAG, "地址为:"+StaticParams.related_webview_url);
				getLimitPushData();
				if(isLimitedPush())
				{
					LogUtil.d(TAG , "弹窗被限制");
					if(StaticParams.relatedShowCallBack != null )
					{
						StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display");
					}
					return;
				}
				if(StaticParams.related_webview_url != null)
				{
					LogUtil.d(TAG, "强推数据不为空,跳转强推");
					JumpRelatedView relatedView = new JumpRelatedView((Activity)mContext, relatedWidth , relatedHeight , buttonSideLenght , withFrame);
					relatedView.show();
				}
			}
			else
			{
				LogUtil.d(TAG, "没有强推数据则清除强推文件");
				if(StaticParams.relatedShowCallBack != null )
				{
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(StaticParams.relatedShowCallBack != null )
			{
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}
	}

	public void clearCache() {
		FileCache fc = FileCache.getInstance();
		fc.clear(mContext);
	}
	
	public void clearRelatedCache()
	{
		FileCache fc = FileCache.getInstance();
		fc.clearRelatedCache();
	}

	/**
	 * 关闭回调
	 * @param callBack
	 */
	public void getCloseCallBack(CloseCallBack callBack)
	{
		// The callback is only stored; a later call replaces the earlier one.
		StaticParams.allCloseCallBack  = callBack;
	}

	/**
	 * 获取关闭强推弹窗回调
	 * @param callBack
	 */
	public void getRelatedCloseCallBack(CloseCallBack callBack) {
		StaticParams.relatedCloseCallBack = callBack;
	}

	/**
	 * 设置强推数据获取完成回调
	 * @param callBack
	 */
	public void getRelatedFinishCallBack(GetRelatedCallBack callBack) {
		LogUtil.d(TAG, "设置了强推回调");
		// Read by getRelatedData, which calls finish() on it from the UI thread after parsing
		// act_push. It is read when that Runnable runs, so it must be set before the response
		// arrives.
		StaticParams.relatedDataCallBack = callBack;
	}
	
	/**
	 * 获取活动中心有无活动回调
	 * @param callBack HuodongFlagCallBack 回调
	 */
	public void getHuodongFlag(HuodongFlagCallBack callBack)
	{
		// Throws NullPointerException if getLanveriaData has not been called. checkHuodongCount
		// calls the callback directly from the loader callback, without posting to the UI thread.
		lanveria_data.getDataForComplete(callBack);
	}

	/**
	 * 获取显示强推弹窗成功失败回调
	 * @param callBack
	 */
	public void getRelatedShowCallBack(GetRelatedShowCallBack callBack) {
		LogUtil.d(TAG, "设置了强推成功失败的回调");
		// Both displayRelated helpers report a display limit, missing data or an exception through
		// this callback.
		StaticParams.relatedShowCallBack = callBack;
	}
	
	/**
	 * 获取强推数据Json回调
	 * @param callBack
	 */
	public void getRelatedJsonCallBack(RelatedDataCallBack callBack) {
		LogUtil.d(TAG, "设置了强推回调");
		// Starts a fresh fetch of the related data on each call and hands the raw JSON to the
		// callback; needs lanveria_data as above.
		lanveria_data.getRelatedDataCallback(callBack);
	}

	/**
	 * 关闭活动中心
	 */
	public void dismiss() {
		MainView.closeSDK();
	}

	/**
	 * 设置点击背景空白处是否销毁view
	 * @param times 
	 * true -> 点击一次关闭, false -> 点击两次关闭
	 */
	public void set_close_by_oneClick(boolean times)
	{
		StaticParams.is_close_by_onClick = times;
	}
	
	/**
	 * 设置活动中心是否具有SDK后退效果
	 * @param isSDK_back true, 开启; false, 不开启
	 */
	public void set_huodong_isSDK_back(boolean isSDK_back)
	{
		StaticParams.huodong_isSDK_back = isSDK_back;
	}
	
	/**
	 * 设置没有item时提示字体颜色
	 * @param colorOx 颜色代码(具体到Ox) (String)
	 * <br>例如 "#fefd10"
	 */
	public void set_center_noItem_textColor(String colorOx)
	{
		// Same '#' normalisation as set_related_backgroundColor.
		if(colorOx.contains("#"))
		{
			StaticParams.no_list_data_text_color = colorOx;
			LogUtil.d(TAG , "设置没有item数据时提示字体的颜色为:" + colorOx);
		}else
		{
			colorOx = "#"+colorOx;
			StaticParams.no_list_data_text_color = colorOx;
			LogUtil.d(TAG , "设置没有item数据时提示字体的颜色为:" + colorOx);
		}
	}

	/**
	 * 判断是否是限制展示
	 * 更新count次数
	 * @Title: isLimitedPush
	 * @param @return true, 限制展示 false, 可展示
	 * @return boolean
	 * @throws
	 */
	private boolean isLimitedPush() 
	{
		// Decides whether the related push may show, and records this display in the push file as
		// a side effect. Each accepted path writes the count, today's date and the current
		// act_push_rate, then returns false. If the write reports failure, control falls to the
		// final return true and the popup is suppressed.
		String countToString;
		String yearToString;
		String monthToString;
		String dayToString;
		String recToString;
		
		// All four stored fields at zero is how getLimitPushData marks a missing file. The first
		// display then writes count 1 without consulting the rate.
		if(StaticParams.yearPush == 0 && StaticParams.countPush == 0 
			&& StaticParams.monthPush == 0 && StaticParams.dayPush == 0)
		{
			countToString = Integer.toString(1);
			yearToString = Integer.toString(StaticParams.now_year);
			monthToString = Integer.toString(StaticParams.now_month);
			dayToString = Integer.toString(StaticParams.now_day);
			recToString = Integer.toString(StaticParams.act_push_rate);
			LogUtil.d(TAG, "第一次写入的数据为:"+countToString+"次"+yearToString+"年"
					+monthToString+"月"+dayToString+"日"+recToString+"记录当前限制总数");
			if(FileCache.getInstance().writeToPushFile(countToString, yearToString, monthToString, dayToString, recToString))
			{
				return false;
			}
		}else if((StaticParams.yearPush * 10000 + StaticParams.monthPush * 100 + StaticParams.dayPush
				<= StaticParams.now_year * 10000 + StaticParams.now_month * 100 + StaticParams.now_day))
		{
			//如果强推次数被修改,那么重新记录
			if(StaticParams.ratePush != StaticParams.act_push_rate)
			{
				// The enclosing branch compares dates encoded as year*10000 + month*100 + day,
				// which orders them like calendar dates: for one year, month 1 day 31 adds 131 and
				// month 2 day 1 adds 201. A rate that differs from the recorded one restarts the
				// count at 1.
				LogUtil.d(TAG, "强推次数被修改,重新写入第一次");
				countToString = Integer.toString(1);
				yearToString = Integer.toString(StaticParams.now_year);
				monthToString = Integer.toString(StaticParams.now_month);
				dayToString = Integer.toString(StaticParams.now_day);
				recToString = Integer.toString(StaticParams.act_push_rate);
				if(FileCache.getInstance().writeToPushFile(countToString, yearToString, monthToString, dayToString, recToString))
				{
					return false;
				}
			}else
			{
				// count 次数是否达到前台次数配置
				if(StaticParams.countPush == StaticParams.act_push_rate
				|| StaticParams.countPush > StaticParams.act_push_rate)
				{
					// Limited once the stored count reaches act_push_rate. A stored date earlier
					// than today also entered this branch, so a new day does not restart the
					// count. Example: rate 3 with count 3 gives true. With no rate field
					// act_push_rate is 0, so the second display already gives true.
					return true;
				}
				else
				{	
					// count次数加1
					countToString = Integer.toString(StaticParams.countPush+1);
					// Example: rate 3 with stored count 1 writes count 2 and allows the display.
					yearToString = Integer.toString(StaticParams.now_year);
					monthToString = Integer.toString(StaticParams.now_month);
					dayToString = Integer.toString(StaticParams.now_day);
					recToString = Integer.toString(StaticParams.act_push_rate);
					
					LogUtil.d(TAG, "本地记录的强推次数小于平台次数,改写为:"+countToString+"次"+yearToString+"年"
							+monthToString+"月"+dayToString+"日"+recToString+"总次数");
					if(FileCache.getInstance().writeToPushFile(countToString, yearToString, monthToString, dayToString, recToString))
					{
						return false;
					}
				}
			}
		}else{
			// 记录的年月日大于当前日期,记录count为1
			countToString = Integer.toString(1);
			// A stored date later than today restarts the count at 1.
			yearToString = Integer.toString(StaticParams.now_year);
			monthToString = Integer.toString(StaticParams.now_month);
			dayToString = Integer.toString(StaticParams.now_day);
			recToString = Integer.toString(StaticParams.act_push_rate);
			
			if(FileCache.getInstance().writeToPushFile(countToString, yearToString, monthToString, dayToString, recToString))
			{
				return false;
			}
		}
		// Reached only when the writeToPushFile call on the taken path returns false.
		return true;
	}
	
	/**
	 * 获取次数限制数据
	 * @Title: getLimitPushData
	 * @return void
	 * @throws
	 */
	private void getLimitPushData() 
	{
		// Puts today's date into StaticParams and reloads the stored counter for the current push;
		// isLimitedPush relies on both.
		Calendar c = Calendar.getInstance();
		StaticParams.now_year = c.get(Calendar.YEAR);
	    // Calendar.MONTH counts from 0, hence the +1 to give 1 to 12 for the date encoding in
	    // isLimitedPush.
	    StaticParams.now_month = c.get(Calendar.MONTH) + 1;
	    StaticParams.now_day = c.get(Calendar.DATE);
		
		FileCache fileCache = new FileCache(mContext);
		// The file name pairs the app id with act_push_id, so each pushed activity keeps its own
		// counter. A null act_push_id becomes the text null in the name through string
		// concatenation.
		String pushData = fileCache.getStringFile(StaticParams.appid+"_"+StaticParams.act_push_id);
		
		//还没有存储强推数据
		if(pushData == null)
		{
			// A missing file zeroes every field, which isLimitedPush treats as the first display.
			StaticParams.yearPush = 0;
			StaticParams.countPush = 0;
			StaticParams.monthPush = 0;
			StaticParams.dayPush = 0;
			StaticParams.ratePush = 0;
			LogUtil.d(TAG, "还没有存储强推数据");
		}
		else if(pushData != null && pushData.length() > 0)
		{
			// An empty string matches neither branch and leaves the fields from the previous call.
			// A JSONException stops at the failing key, so fields read before it keep their new
			// values. A NumberFormatException is not caught here and reaches the catch in the
			// displayRelated helpers.
			JSONObject json;
			try {
				json = new JSONObject(pushData);
				StaticParams.yearPush = Integer.parseInt(json.getString("year"));
				StaticParams.countPush = Integer.parseInt(json.getString("count"));
				StaticParams.monthPush = Integer.parseInt(json.getString("month"));
				StaticParams.dayPush = Integer.parseInt(json.getString("day"));
				StaticParams.ratePush = Integer.parseInt(json.getString("record"));
				LogUtil.d(TAG, "获取到的数据为:"+StaticParams.countPush+"次"+
									StaticParams.yearPush+"年"+StaticParams.monthPush+"月"+StaticParams.dayPush+
									"日"+StaticParams.ratePush+"上次记录的限制次数");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(TAG , "get the pushData error:"+e.toString());
			}
		}
	}

	/**
	 * 其余参数封装
	 *
	 */
	public static class LanveriaData {

		/***
		 * -------------------------------传入参数---------------------------------
		 */
		private static String appid;
		/**
		 * These fields are static, so every LanveriaData instance reads the same values. Only
		 * _context belongs to each instance.
		 */
		private static String skin;
		private static String secret_key;
		private static String url;
		private static String mid;
		private static String api;
		private static String version;
		private static String sitemid;
		private static String channeID;
		private static String usertype;
		private static String deviceno;
		/**
		 * Holds the extra pairs from setHashMap already formatted as "key":"value", with a
		 * trailing comma, so getAPIUrl and getSendPHPUrl append it unchanged; it starts empty.
		 */
		private static String token = "";
		
		/**
		 * The only per-instance field. It supplies the network state to the URL builders, the
		 * Activity for runOnUiThread in getRelatedData, and resources and cache access in
		 * InitPreUrl.
		 */
		private Context _context;
		
		/**
		 * Private: instances come from getLanveriaData or from helpers here that build a throwaway
		 * instance to read the shared static fields.
		 */
		private LanveriaData(Context context)
		{
			this._context = context;
		}

		/**
		 * 设置http与webview代理
		 * 
		 * @param proxyHost
		 * @param proxyPort
		 * @param applicationName
		 */
		public void setProxy(String proxyHost, int proxyPort, String applicationName) {
			// Both proxies are enabled together only for a non-empty host and a port above zero;
			// the two port checks together reject 0 and negatives. Otherwise both flags are turned
			// off while the previously stored host and port stay in StaticParams.
			if (proxyHost != null && !proxyHost.equals("")) {
				if (proxyPort != 0 && proxyPort >= 0) {
					StaticParams.http_proxyHost = proxyHost;
					StaticParams.http_proxyPort = proxyPort;
					StaticParams.isNeedHttpProxy = true;
					StaticParams.webview_proxyPort = proxyPort;
					StaticParams.webview_proxyHost = proxyHost;
					StaticParams.webview_applicationName = applicationName;
					StaticParams.isNeedWebViewProxy = true;
				} else {
					StaticParams.isNeedWebViewProxy = false;
					StaticParams.isNeedHttpProxy = false;
					System.out.println("proxyPort setting is failed");
				}
			} else {
				StaticParams.isNeedWebViewProxy = false;
				StaticParams.isNeedHttpProxy = false;
				System.out.println("proxyHost setting is failed");
			}
		}

		/**
		 * 附加参数,拼接到请求的json串中
		 * 
		 * @param hashmap
		 */
		public void setHashMap(HashMap<String, String> hashmap) {
			// Replaces token with one "key":"value", pair per entry, in HashMap iteration order.
			// Spaces are then removed from the whole string, values included, so {"a":"b c"} gives
			// "a":"bc",. A null map keeps the previous token; a null key or value throws from
			// toString.
			if (hashmap != null) {
				Iterator<Map.Entry<String, String>> iter = hashmap.entrySet().iterator();
				token = "";
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey().toString();
					String value = entry.getValue().toString();
					token = token + "\"" + key + "\":\"" + value + "\",";
				}
				token = token.replaceAll(" ", "");
			}
		}

		/**
		 * appid 分配应用id
		 * 
		 * @param appid
		 */
		public void setAppid(String appid) {
			// Each setter also mirrors the value into StaticParams, where the rest of the SDK
			// reads it.
			this.appid = appid;
			StaticParams.appid = appid;
		}

		/**
		 * 皮肤id
		 * 
		 * @param skin
		 */
		public void setSkin(String skin) {
			this.skin = skin;
			StaticParams.skin = skin;
		}

		/**
		 * secret_key 应用通信秘钥
		 * 
		 * @param secret_key
		 */
		public void setSecret_key(String secret_key) {
			this.secret_key = secret_key;
			StaticParams.secret_key = secret_key;
		}

		/**
		 * 服务器url
		 * 
		 * @param url
		 */
		public void setUrl(String url) {
			this.url = url;
			StaticParams.url = url;
		}

		/**
		 * 子游戏mid
		 * 
		 * @param mid
		 */
		public void setMid(String mid) {
			this.mid = mid;
			StaticParams.mid = mid;
		}

		/**
		 * 版本号
		 * 
		 * @param version
		 */
		public void setVersion(String version) {
			this.version = version;
			StaticParams.version = version;
		}

		/**
		 * 平台API设置原样返回
		 * 
		 * @param api
		 */
		public void setApi(String api) {
			this.api = api;
			StaticParams.api = api;
		}
		
		/**
		 * 平台应用channeID设置
		 * 
		 * @param channeID
		 */
		public void setChanneID(String channeID) {
			// Unlike the other setters this one leaves StaticParams alone. getAPIUrl and
			// getSendPHPUrl send channeID under the key appid, while getMd5 signs with
			// StaticParams.appid.
			this.channeID = channeID;
		}

		/**
		 * 子游戏siteid
		 * 
		 * @param sitemid
		 */
		public void setSitemid(String sitemid) {
			this.sitemid = sitemid;
			StaticParams.sitemid = sitemid;
		}

		/**
		 * 用户标示
		 * 
		 * @param usertype
		 */
		public void setUsertype(String usertype) {
			this.usertype = usertype;
			StaticParams.usertype = usertype;
		}

		/**
		 * 设备id
		 * 
		 * @param deviceno
		 */
		public void setDeviceno(String deviceno) {
			this.deviceno = deviceno;
			StaticParams.deviceno = deviceno;
		}

		/**
		 * 是否用debug模式
		 * 
		 * @param b
		 */
		public void isDebug(boolean b) {
			StaticParams.isDebug = b;
		}

		/**
		 * 设置语言
		 * 
		 * @param index
		 *            language_index
		 */
		public void set_language(int index) {
			StaticParams.language_type = index;
			// The new index is applied at once through CutLanguge.
			StaticParams.CutLanguge(StaticParams.language_type);
		}

		/**
		 * 设置线上、测试、预发布服务器
		 * @param service
		 */
		public void cut_service(int service) {
			// Besides switching the service, it clears has_click_center so display() can start the
			// activity center again.
			StaticParams.CutService(service);
			StaticParams.has_click_center = false;
		}

		// 取得活动中心请求地址
		public String getHuodongUrl() {
			// Returns the current value, which after InitHuodongData, displayAct or
			// getDataForComplete includes the appended query and signature.
			return StaticParams.huodong_data_url;
		}

		// 取得活动数量请求地址
		private String getHuodongCountUrl() {
			return StaticParams.count_url;
		}
		
		/**
		 * 取得PHP地址
		 * @Title: getPHPUrl
		 * @return String
		 * @throws
		 */
		private String getPHPUrl()
		{
			return StaticParams.SendPHPUrl;
		}

		/**
		 * 外部类名
		 * 
		 * @param lua
		 */
		public void set_lua_class(String lua) {
			// getRelatedData and SendLua load this class with Class.forName and call newInstance,
			// so it needs a public no-argument constructor.
			StaticParams.call_lua = lua;
		}

		/**
		 * 外部方法名
		 * 
		 * @param method
		 */
		public void set_lua_method(String method) {
			// Looked up with two String parameters: the current type and a JSON message.
			StaticParams.call_lua_method = method;
		}

		/**
		 * 外部方法名
		 * 
		 * @param method
		 */
		public void set_lua_initData_method(String method) {
			// When set, SendLua calls this one-String method instead of call_lua_method.
			StaticParams.call_lua_initdata_method = method;
		}

		/**
		 * 当前活动中心或者任务类型
		 * 
		 * @param type
		 */
		public void set_current_lua_type(String type) {
			StaticParams.current_calllua_type = type;
		}

		/**
		 * 微信APPID
		 * 
		 * @param app_id
		 */
		public void set_wx_appid(String app_id) {
			StaticParams.WX_APP_ID = app_id;
		}

		/**
		 * QQ APPID
		 * 
		 * @param app_id
		 */
		public void set_qq_appid(String app_id) {
			StaticParams.QQ_API_ID = app_id;
		}

		/**
		 * 微博 APPID
		 * 
		 * @param app_id
		 */
		public void set_wb_appid(String app_id) {
			StaticParams.WB_APP_ID = app_id;
		}

		/**
		 * 商品ID
		 * 
		 * @param product_id
		 */
		public void set_product_id(String product_id) {
			StaticParams.PRO_ID = product_id;
		}

		/**
		 * 用户IP
		 * 
		 * @param ip
		 */
		public void set_user_ip(String ip) {
			StaticParams.USER_IP = ip;
		}

		/**
		 * 支付宝相关
		 * 
		 * @param partner
		 * @param seller_id
		 */
		public void set_alipay_info(String partner, String seller_id) {
			StaticParams.ALIPAY_INFO = "partner=" + partner + "&seller_id="
					+ seller_id;
		}
		
		/**
		 * 设置qq分享时是否需要回调
		 * @param callback
		 */
		public void set_qqshare_callback(boolean callback)
		{
			StaticParams.is_need_qqshare_callback = callback;
		}
		
		/**
		 * 各种参数采集完毕,传输至服务器
		 * 
		 * @Title: finish
		 * @param
		 * @return void
		 * @throws Exception 
		 * @throws
		 */
		public void finish() throws Exception {
			// Checks the required fields in this order and throws at the first null, so each call
			// reports one missing field; skin and deviceno are optional.
			if (appid == null) {
				throw new Exception("appid不能为空");
			}
			if (secret_key == null) {
				throw new Exception("secret_key不能为空");
			}
			if (url == null) {
				throw new Exception("url正式地址不能为空");
			}
			if (mid == null) {
				throw new Exception("mid不能为空");
			}
			if (api == null) {
				throw new Exception("api不能为空");
			}
			if (version == null) {
				throw new Exception("version不能为空");
			}
			if (sitemid == null) {
				throw new Exception("sitemid不能为空");
			}
			if (channeID == null){
				throw new Exception("channeID不能为空");
			}
			if (usertype == null) {
				throw new Exception("usertype不能为空");
			}
			//预取数据
			InitHuodongData();
			//获取强推数据
			if(!StaticParams.has_get_related)
			{
				// has_get_related is set on the first successful response, so later finish() calls
				// skip this fetch, while a failed load leaves it false for another try.
				getRelatedData();
			}
			// Must follow InitHuodongData, whose synchronous getAPIUrl call sets
			// StaticParams.APIUrl that InitPreUrl appends to huodong_layout_url. The list request
			// may still be running, so InitPreUrl's thumbnail step finds the list only if it is
			// already cached.
			InitPreUrl();
		}

		// 获取最新强推数据并解析
		private void getRelatedData()
		{
			// related_data_url plus the API query and signature; the same string keys the response
			// in jsonMapCache.
			final String relatedUrl = StaticParams.related_data_url + getAPIUrl() + getSerializeUrl();
			NetWorkJsonLoaderTask getRelatedDataTask = new NetWorkJsonLoaderTask(relatedUrl, new JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject object)
				{
					// Marked done before parsing, so a response with no usable push still stops
					// finish() from fetching again.
					StaticParams.has_get_related = true;
					StaticParams.jsonMapCache.put(relatedUrl, object);
					// 获取活动数量
					getHuodongCount(object);
					// Earlier push state is cleared first, and only a url in act_push or
					// act_cmpush sets it again. act_cmpush is parsed second, so its URL wins when
					// both have one.
					StaticParams.related_webview_url = null;
					StaticParams.has_related_data = false;
					try
					{
						// object.get throws JSONException when act_push is absent; the catch below
						// then skips straight to act_cmpush. For the literal appid "9300" act_push
						// is ignored.
						if(object.get("act_push").toString().length()>0 && !("9300".equalsIgnoreCase(StaticParams.appid)))
						{
						    JSONObject act_push = object.getJSONObject("act_push");
							
							LogUtil.d("活动中心的强推数据 - 内容" , act_push.toString());
							if(act_push.has("url"))
							{
								StaticParams.has_related_data = true;
								StaticParams.related_webview_url = act_push.getString("url")+"&appid="+StaticParams.appid+"&";
								LogUtil.d(TAG, "获取到的强推前缀地址:"+StaticParams.related_webview_url);
							}
							
							//获取act_poster字段,判断是否使用地方棋牌广告强推
							if(act_push.has("act_poster"))
							{
								try
								{
									// A non-blank act_poster replaces abs_act_poster; a blank
									// value keeps the old one, and only an exception while reading
									// sets it to null.
									String act_poster = act_push.getString("act_poster");
									if(act_poster != null && !(act_poster.trim().equals("")))
									{
										StaticParams.abs_act_poster = act_poster;
										//地方棋牌广告强推
										LogUtil.d(TAG, "地方棋牌广告强推");
									}
								}catch(Exception e)
								{
									StaticParams.abs_act_poster = null;
								}
							}
							
					        // The rate falls back to 0 when absent, which isLimitedPush blocks
					        // from the second display. A non-numeric rate throws
					        // NumberFormatException into the outer catch, skipping the callback
					        // and act_image steps below.
					        StaticParams.act_push_rate = 0;
							if(act_push.has("rate"))
							{
								//获取强推次数
								StaticParams.act_push_rate = Integer.parseInt(act_push.getString("rate"));
								LogUtil.d(TAG, "act_push_rate:"+StaticParams.act_push_rate);
							}
							
							// Both are reset so a push without actid does not reuse an earlier
							// counter file name in getLimitPushData.
							StaticParams.related_act = null;
							StaticParams.act_push_id = null;
							if(act_push.has("actid"))
							{
								StaticParams.related_act = act_push.getString("actid");
								StaticParams.act_push_id = act_push.getString("actid");
								LogUtil.d(TAG, "related_act:"+StaticParams.related_act);
								LogUtil.d(TAG , "act_push_id:"+StaticParams.act_push_id);
							}
							
							((Activity)_context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									LogUtil.d(TAG , "判断强推回调");
									// The Runnable was posted through ((Activity)_context), so
									// _context must be an Activity. The callback field is read
									// when the Runnable runs, not when it is posted.
									if(StaticParams.relatedDataCallBack != null)
									{
										LogUtil.d(TAG , "对象不为空,执行强推回调");
										StaticParams.relatedDataCallBack.finish();
									}else
									{
										LogUtil.d(TAG , "回调对象为空");
									}
								}
							});
							
							//活动图标活动中心
							if(act_push.has("act_image"))
							{
								// act_image is forwarded to the host as
								// {"target":"act_image","src":...} through the reflected
								// call_lua_method, with current_calllua_type as the first
								// argument; reflection failures are only printed.
								JSONObject image_obj = new JSONObject();
								image_obj.put("target", "act_image");
								image_obj.put("src", act_push.getString("act_image"));
								try {
									String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
									Class<?> handMachine = Class.forName(StaticParams.call_lua);
									Method method = handMachine.getMethod(StaticParams.call_lua_method, String.class , String.class);
									method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE , image_obj.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						}else
						{
							LogUtil.d(TAG, "act_push无强推数据");
						}
					}catch(Exception e)
					{
						LogUtil.d("act_push强推异常日志", "");
						e.printStackTrace();
					}
					
					//获取jsonObject中的act_cmpush数据
					try
					{
						//如果存在act_cmpush
						if(object.get("act_cmpush").toString().length()>0)
						{
					    	//强推数据
							JSONArray act_cmpush_array = object.getJSONArray("act_cmpush");
							//act_cmpush_array长度大于0
							if(act_cmpush_array.length()>0)
							{
								// Only the first element is used; its whole JSON is forwarded
								// through call_lua_method even when it has no url.
								JSONObject act_cmpush = act_cmpush_array.getJSONObject(0);
								LogUtil.d("四川麻将强推" , act_cmpush.toString());
								
								if(act_cmpush.has("url"))
								{
									StaticParams.has_related_data = true;
									//获取强推url
									StaticParams.related_webview_url = act_cmpush.getString("url")+"&appid="+StaticParams.appid+"&";
								}
								
								try
								{
									String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
									Class<?> handMachine = Class.forName(StaticParams.call_lua);
									Method method = handMachine.getMethod(StaticParams.call_lua_method, String.class , String.class);
									method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE , act_cmpush.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// related_act here comes from the act field, not actid, and
								// act_push_id keeps whatever the act_push section set.
								StaticParams.related_act = act_cmpush.optString("act");
								
							}
						}else
						{
							LogUtil.d(TAG, "act_cmpush无强推数据");
						}
						
					}catch(Exception e)
					{
						LogUtil.d("act_cmpush强推异常日志", "");
						e.printStackTrace();
					}
				}

				@Override
				public void loadedFailed(String error) {
					// Failure only logs; has_get_related stays false, so a later finish() fetches
					// again.
					LogUtil.d("强推异常日志" + error);
				}
			});
			
			ThreadPoolFactory.getThreadPool().execute(getRelatedDataTask);
		}

		/**
		 * 获取Api字符串
		 * 
		 * @return api
		 */
		public String getAPIUrl() {
			// Builds newapi= followed by object text, adding each non-null field as
			// "key":"value",. Then come token, network state and OS version. The last two are
			// always added, so there is always a trailing comma for the substring to drop.
			// Example: only mid 7 and api A with an empty token gives
			// newapi={"mid":"7","api":"A","networkstate":"...","osversion":"..."}. The result is
			// also stored in StaticParams.APIUrl for InitPreUrl.
			String url = "";
			url = url + "newapi={";
			if (mid != null) {
				url = url + "\"mid\":\"" + mid + "\",";
			}
			if (api != null) {
				url = url + "\"api\":\"" + api + "\",";
			}
			if (skin != null) {
				url = url + "\"skin\":\"" + skin + "\",";
			}
			if (version != null) {
				url = url + "\"version\":\"" + version + "\",";
			}
			if (sitemid != null) {
				url = url + "\"sitemid\":\"" + sitemid + "\",";
			}
			if (channeID != null){
				// channeID goes out under the key appid, and usertype under sid.
				url = url + "\"appid\":\"" + channeID + "\",";
			}
			if (usertype != null) {
				url = url + "\"sid\":\"" + usertype + "\",";
			}
			if (deviceno != null) {
				url = url + "\"deviceno\":\"" + deviceno + "\",";
			}
			if (token != null) {
				url = url + token;
			}
			url = url + "\"networkstate\":\""
					+ NetWorkUtil.getNetWorkAccess(_context) + "\",";
			url = url + "\"osversion\":\"" + android.os.Build.VERSION.RELEASE
					+ "\",";

			url = url.substring(0, url.length() - 1);
			url = url + "}";
			
			StaticParams.APIUrl = url;
			return url;
		}

		/**
		 * 获取MD5字符串
		 * 
		 * @return md5
		 */
		private String getMd5() {
			// The pairs are in a fixed order and null fields become the text null. Example: appid
			// 1, mid 2, api A, version v, sitemid s, usertype u, deviceno d gives
			// appid=1&mid=2&api=A&version=v&sitemid=s&sid=u&deviceno=d.
			String md5 = "";
			// appid=112&mid=3307&api=QZONE_V2&version=2.0
			// sitemid=&sid=10022recharge&deviceno=xxxx
			md5 += "appid=" + StaticParams.appid;
			md5 += "&mid=" + mid;
			md5 += "&api=" + api;
			md5 += "&version=" + version;
			md5 += "&sitemid=" + sitemid;
			md5 += "&sid=" + usertype;
			md5 += "&deviceno=" + deviceno;
			return md5;
		}

		/**
		 * 获取连接字符串
		 * 
		 * @return serializeUrl
		 */
		public String getSerializeUrl() {
			// identify is MD5Util.md5 of the getMd5 text with StaticParams.secret_key appended.
			// The fragment, with the SDK version, is also stored in StaticParams.serializeUrl.
			String md5 = MD5Util.md5(this.getMd5() + StaticParams.secret_key);
			String url = "&identify=" + md5+"&sdkversion="+StaticParams.sdkversion;
			StaticParams.serializeUrl = url;
			
			return url;
		}
		
		/**
		 * 获取发送PHP字符串
		 * @Title: getSendPHPUrl
		 * @return String
		 * @throws
		 */
		private String getSendPHPUrl()
		{
			// Same construction as getAPIUrl with a param= prefix, api sent as Client, deviceno
			// taken from StaticParams.getDeviceNo and the language from Lang. Skin is left out,
			// and StaticParams.APIUrl is not touched.
			String url = "";
			url = url + "param={";
			if (mid != null) {
				url = url + "\"mid\":\"" + mid + "\",";
			}
			if (api != null) {
				url = url + "\"Client\":\"" + api + "\",";
			}
			if (version != null) {
				url = url + "\"version\":\"" + version + "\",";
			}
			if (sitemid != null) {
				url = url + "\"sitemid\":\"" + sitemid + "\",";
			}
			if (channeID != null){
				url = url + "\"appid\":\"" + channeID + "\",";
			}
			if (usertype != null) {
				url = url + "\"sid\":\"" + usertype + "\",";
			}
			url = url + "\"deviceno\":\"" + StaticParams.getDeviceNo(_context) + "\",";
			
			url = url + "\"lang\":\""+Lang.getLang()+"\",";
			if (token != null) {
				url = url + token;
			}
			url = url + "\"networkstate\":\""+ NetWorkUtil.getNetWorkAccess(_context) + "\",";
			url = url + "\"osversion\":\"" + android.os.Build.VERSION.RELEASE+ "\",";

			url = url.substring(0, url.length() - 1);
			url = url + "}";
			
			return url;
		}
		
		private void getHuodongCount(JSONObject data)
		{
			// A throwaway instance works because the parameter fields are static; its getAPIUrl
			// call also refreshes StaticParams.APIUrl.
			LanveriaData lanveria_data = new LanveriaData(_context);
			StaticParams.huodongCountUrl = lanveria_data.getHuodongCountUrl();
			StaticParams.huodongAPI = lanveria_data.getAPIUrl();
			// optInt gives 0 when act_num is missing or not numeric.
			int count = data.optInt("act_num");
			
			if(!"".equals(count))
			{
				LogUtil.d(TAG , "活动中心的列表数据 - 第一次活动数量(强推数据中的act_num):"+String.valueOf(count));
				SendLua(count);
			}else
			{
				StaticParams.AutoHuodongCountCheck2(new StaticParams.LanveriaCallBack() {
					
					@Override
					public void execute(boolean result, JSONObject data) {
						if(result)
						{
							int count = data.optInt("act_num");
							LogUtil.d(TAG , "活动中心的列表数据 - 第二次活动数量(强推数据中的act_num):"+String.valueOf(count));
							SendLua(count);
						}else
						{
							SendLua(0);
						}
					}
				});
			}
		}
		
		/**
		 * 预取活动中心数据
		 * @Title: InitHuodongData
		 * @param @return void
		 * @return void
		 * @throws
		 */
		private void InitHuodongData()
		{
			// Re-applies the service and empties the act_id map before appending the query and
			// signature onto huodong_data_url; dealToMapping refills the map only when the
			// response arrives.
			StaticParams.CutService(StaticParams.service_cut);
			StaticParams.actid_action_mapping.clear();
			//预取数据
			StaticParams.huodong_data_url = StaticParams.huodong_data_url 
											+ LanveriaData.this.getAPIUrl() + LanveriaData.this.getSerializeUrl();
			
			final String url = StaticParams.huodong_data_url;
			LogUtil.d(TAG , "活动中心的列表数据 - 访问地址:"+url);
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url , new JsonObjectLoaderCallBack() {
				@Override
				public void loadedSuccess(JSONObject jsonData) {
					if(jsonData != null && !"".equals(jsonData))
					{
						StaticParams.huodong_jsonData = jsonData;
						StaticParams.CDN = jsonData.optString("cdn");
						LogUtil.d(TAG , "活动中心的列表数据 - 预取成功:"+jsonData.toString());
						// Cached under the full URL, the key that displayAct and InitPreUrl's
						// thumbnail step look up.
						StaticParams.jsonMapCache.put(url, jsonData);
						// 建立act_id与action的映射
						dealToMapping(jsonData);
					}
					else
					{
						LogUtil.d(TAG , "活动中心的列表数据 - 预取失败");
					}
				}

				@Override
				public void loadedFailed(String error) {
					// On failure only a showing loading dialog is updated; huodong_jsonData keeps
					// any earlier list.
					if(StaticParams.loadingDialog != null){
						StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
					}
				}
			});
			
			ThreadPoolFactory.getThreadPool().execute(task);
		}
		
		/**
		 * 获取资源和按钮位置地址
		 * @Title: InitPreUrl
		 * @return void
		 * @throws
		 */
		private void InitPreUrl()
		{
			// 加载按钮地址
			if((StaticParams.Button_Address == null) || (StaticParams.Center_Image_Address == null))
			{
				// Runs only while one of the two prefixes is unset, so once a response has set
				// both, later calls (such as from displayAct) skip the index request. preUrl uses
				// StaticParams.APIUrl, so getAPIUrl must have run first.
				String preUrl = StaticParams.huodong_layout_url + StaticParams.APIUrl;
				LogUtil.d(TAG , "初始化index地址:"+preUrl);
				NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(preUrl, new JsonObjectLoaderCallBack() {
					
					@Override
					public void loadedSuccess(JSONObject object) {
						String url = object.optString("index");
						LogUtil.d(TAG , "url为:"+url.toString());
						LogUtil.d(TAG , "url长度为:"+url.toString().length());
						StaticParams.activityCente_Address = url;
						// Each prefix runs from the first "http" up to a marker in the index URL:
						// "ns/", "sdkcenter" or "activityCenter". If one is missing, the prefixes are left unset.
						if (url.indexOf("http") >= 0 && url.indexOf("ns/") >= 0 && url.indexOf("sdkcenter") >= 0 && url.indexOf("activityCenter") >= 0) {
							StaticParams.Center_Image_Address = url.substring(url.indexOf("http"), url.indexOf("ns/"));
							StaticParams.Center_Image_Address_forJson = url.substring(url.indexOf("http"), url.indexOf("sdkcenter"));
							StaticParams.Button_Address = url.substring(url.indexOf("http"), url.indexOf("activityCenter"));
						}
						LogUtil.d(TAG , "获取到的活动中心资源和icon图片前缀:"+StaticParams.Center_Image_Address);
						LogUtil.d(TAG , "获取到的button资源前缀:"+StaticParams.Button_Address);
						
						// 请求部分按钮数据、加载按钮
						if(!StaticParams.appid.equals("9802") 
								&& !StaticParams.appid.equals("9804")
								&& StaticParams.back_button == null 
								&& StaticParams.Button_Address != null 
								&& !"".equals(StaticParams.Button_Address))
						{
							// The button layout is skipped when back_button already exists, when
							// Button_Address is unset or empty, and for the two literal appids
							// checked above.
							String buttonJsonUrl = StaticParams.Button_Address+"page_button.json";
							NetWorkJsonLoaderTask buttonTask = new NetWorkJsonLoaderTask(buttonJsonUrl, new JsonObjectLoaderCallBack() {
								
								@Override
								public void loadedSuccess(JSONObject object) {
									LogUtil.d(TAG, "获取buttonJson文件成功");
									if(object != null)
									{
										LogUtil.d(TAG, "获取到buttonJson赋值");
										StaticParams.ID_VIEW_OPEN_FLAG = false;
										JsonToView web_tbs = new JsonToView();
										// ID_VIEW_OPEN_FLAG is set false just before JsonToView
										// builds back_button from the JSON with an empty map.
										StaticParams.back_button = web_tbs.createViewInternal(_context, object , new HashMap(), 0 , false);
									}
								}
								
								@Override
								public void loadedFailed(String error) {
									LogUtil.d(TAG, "获取buttonJson失败");
								}
							});
							
							ThreadPoolFactory.getThreadPool().execute(buttonTask);
						}
						
						// 加载活动中心
						if(!StaticParams.appid.equals("9802") 
								&& !StaticParams.appid.equals("9804")
								&& url != null 
								&& !"".equals(url))
						{
							NetWorkJsonLoaderTask netWorkCenterJsonTask = new NetWorkJsonLoaderTask(url, new JsonObjectLoaderCallBack() {
								@Override
								public void loadedSuccess(JSONObject jsonData) {
									if(jsonData != null && !"".equals(jsonData))
									{
										// 只预取数据: 在此线程建界面会替换显示中的活动中心的列表(StaticParams.dataView/dataEntity)
										LogUtil.e("活动中心的布局 - 数据:"+jsonData.toString());
									}
								}
								
								@Override
								public void loadedFailed(String error) {
								}
							});
							
							ThreadPoolFactory.getThreadPool().execute(netWorkCenterJsonTask);
						}
						
						// 加载缩略图
						JSONObject jsonData = StaticParams.jsonMapCache.get(StaticParams.huodong_data_url);
						if(jsonData != null)
						{
							try {
								JSONArray itemArray = jsonData.optJSONArray("actList");
								for(int i = 0 ; i < itemArray.length() ; i++)
								{
									 JSONObject everyItem = itemArray.getJSONObject(i);
									 String iconUrl = everyItem.optString("icon_sdk");
									 // icon_sdk is preferred, with icon as the fallback; each path
									 // is then prefixed with Center_Image_Address.
									 if(iconUrl.equals("") || iconUrl == null )
									 {
										 iconUrl = everyItem.optString("icon");
									 }
									 iconUrl = StaticParams.Center_Image_Address + iconUrl;
									 
									 new NetWorkImageLoaderTask(iconUrl , true , new DrawableCallBack() {
										
										@Override
										public void loadedSuccess(Drawable drawable) {
										}
										
										@Override
										public void loadedFailed(String error) {
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void loadedFailed(String error) {
						// Failure only logs; the prefixes stay null, so the next InitPreUrl call
						// requests the index again.
						LogUtil.w("解析BUTTON失败" + error);
					}
				});
				
				ThreadPoolFactory.getThreadPool().execute(task);
			}
			
			// Independent of the request above: when activitycenter_bg.png is not in the file
			// cache, it is copied from the app's assets. The stream is closed in finally even when
			// opening or copying fails.
			String fileName = "activitycenter_bg.png";
			FileCache fc = new FileCache(_context);
			File file = fc.getFile(fileName);

			if (file == null) {
				AssetManager am = _context.getResources().getAssets();
				InputStream is = null;
				try {
					is = am.open(fileName);
					byte[] bytes = IOUtil.convertIsToByteArray(is);
					fc.putFile(fileName, bytes);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.d(TAG, "获取asset文件出现异常:" + e.toString());
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/** 内部方法 */
		/**
		 * 解析json数据得到每个活动的action,存入map表
		 * @Title: dealToMapping
		 * @param jsonObject
		 * @return void
		 * @throws
		 */
		private static void dealToMapping(JSONObject jsonObject)
		{
			// Static because it touches only StaticParams. Each actList item's action object is
			// stored under its act_id string, and a repeated act_id keeps the later item. A
			// missing or empty actList leaves the map unchanged, which is why callers clear it
			// first.
			JSONArray jsonArray = null;
			//获取json中的actList字段
			jsonArray = jsonObject.optJSONArray("actList");
			if(jsonArray != null && jsonArray.length() > 0)
			{
				for(int i=0 ; i<jsonArray.length() ; i++)
				{
					//活动item
					JSONObject jsonAction = null;
					//获取每个item中的action响应
					jsonAction = jsonArray.optJSONObject(i).optJSONObject("action");
					if(jsonAction != null && !("".equals(jsonAction)))
					{
						//获取act_id
						String act_id = jsonAction.optString("act_id");
						StaticParams.actid_action_mapping.put(act_id, jsonAction);
					}
					else
					{
						LogUtil.d(TAG , "活动中心的列表数据 - dealToMapping取action错误");
					}
				}
				
				LogUtil.d(TAG, "活动中心的列表数据 - map表:"+StaticParams.actid_action_mapping.toString());
			}
		}

		/**
		 * Sends one GET on a new thread to getPHPUrl plus the param string, through HttpProxy when
		 * isNeedHttpProxy is set. The response code is read only for logging, and the connection
		 * is closed in finally.
		 */
		private void SendPHPMessage() {
			new Thread() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {
						// A fresh instance reads the same static parameters. getSendPHPUrl is
						// called once for the URL and again for the log, so the network state
						// shown can differ from the one sent.
						LanveriaData lanveria_data = new LanveriaData(_context);
						URL url = new URL(lanveria_data.getPHPUrl()+lanveria_data.getSendPHPUrl());
						
						if(StaticParams.isNeedHttpProxy){
							conn = HttpProxy.getProxyHttpUrlConnection(url, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
						}else{
							conn = (HttpURLConnection) url.openConnection();
						}
						conn.setRequestMethod("GET");
						int code = conn.getResponseCode();
						LogUtil.d(TAG , "检查确认PHP数据交互:发起交互 - 地址:"+lanveria_data.getPHPUrl()+lanveria_data.getSendPHPUrl());
						if (code == 200) {
							LogUtil.d(TAG , "检查确认PHP数据交互:交互成功");							
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}.start();
		}
		
		/**
		 * 发送活动消息
		 * 
		 * @param count
		 *            活动数量
		 */
		private void SendLua(int count) {
			// Sends {"target":"activityNumber","count":N} to the host class by reflection, and
			// only when call_lua and call_lua_method are both set. If call_lua_initdata_method is
			// set it gets the JSON alone; otherwise call_lua_method gets current_calllua_type and
			// the JSON. Each call creates a new instance, and every failure is only printed.
			try {
				JSONStringer json = new JSONStringer();
				json.object()
						.key("target").value("activityNumber")
						.key("count").value(count)
						.endObject();

				String currentCall_LUA_TYPE = StaticParams.current_calllua_type;
				
				if (StaticParams.call_lua != null
						&& StaticParams.call_lua_method != null) {
							
					Class<?> handMachine = Class
							.forName(StaticParams.call_lua);
					
					if(StaticParams.call_lua_initdata_method != null)
					{
						Method method = handMachine.getMethod(StaticParams.call_lua_initdata_method, String.class);
						
						method.invoke(handMachine.newInstance(), json.toString());
					}else
					{
						Method method = handMachine.getMethod(StaticParams.call_lua_method, String.class, String.class);
						
						method.invoke(handMachine.newInstance(), currentCall_LUA_TYPE , json.toString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 获取是否有活动需要接口
		 * @Title: getDataForComplete
		 * @param callBack HuodongFlagCallBack 回调函数
		 * @return void
		 * @throws
		 */
		private void getDataForComplete(final HuodongFlagCallBack callBack)
		{
			// Builds the list URL the same way as InitHuodongData but neither clears the act_id
			// map nor caches the response. A null or failed response never reaches the callback.
			StaticParams.CutService(StaticParams.service_cut);
			StaticParams.huodong_data_url = StaticParams.huodong_data_url 
											+ LanveriaData.this.getAPIUrl() + LanveriaData.this.getSerializeUrl();
			
			final String url = StaticParams.huodong_data_url;
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(url , new JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject jsonData) 
				{
					if(jsonData != null && !"".equals(jsonData))
					{
						checkHuodongCount(jsonData.toString() , callBack);
					}
					else
					{
						LogUtil.d(TAG , "活动中心的列表数据 - 预取失败");
					}
				}
				
				@Override
				public void loadedFailed(String error) {
					LogUtil.i(TAG , "获取活动中心具体数据操作出现错误.");
				}
			});
			
			ThreadPoolFactory.getThreadPool().execute(task);
		}
		
		/**
		 * 检查活动数目,并从缓存中取出对比
		 * @Title: checkHuodongCount
		 * @param String,HuodongFlagCallBack 活动中心的具体数据,回调
		 * @return void
		 * @throws
		 */
		private void checkHuodongCount(final String listData , final HuodongFlagCallBack callBack) 
		{
			// Compares the act_ids in the fresh list with those saved in the huodongArray file,
			// reports one flag, then saves the fresh ids. Example: saved [1,2] and fresh [2,3]
			// give NEW_ACTIVITY_FLAG because 3 is unseen; fresh [2] gives HAS_ACTIVITY_FLAG. The
			// callback is called before the file is written.
			FileCache fileCache = new FileCache(_context);
			
			try 
			{
				JSONObject data = new JSONObject(listData);
				JSONArray jsonArray = data.optJSONArray("actList");
				// A missing actList makes jsonArray null, so length() throws and the outer catch
				// reports it through LoadedFailed. An empty list reports NOT_ACTIVITY_FLAG and
				// clears the saved ids.
				if(jsonArray.length() == 0){
					callBack.LoadedSuccess(StaticParams.NOT_ACTIVITY_FLAG);
					fileCache.clearHuodongIdCache();
					StaticParams.huodong_count_flag = StaticParams.NOT_ACTIVITY_FLAG;
					return;
				}
				JSONArray array = new JSONArray();
				List<Integer> netList = new ArrayList<Integer>();
				
				File file = fileCache.getActFile("huodongArray");
				if(file != null)
				{
					LogUtil.i(TAG , "本地文件进入梳理");
				}else
				{
					// No saved file counts as new activities and every id is saved. An item
					// without an action or a non-numeric act_id throws below and reaches
					// LoadedFailed after LoadedSuccess has already been called.
					callBack.LoadedSuccess(StaticParams.NEW_ACTIVITY_FLAG);
					StaticParams.huodong_count_flag = StaticParams.NEW_ACTIVITY_FLAG;
					LogUtil.d(TAG , "本地无活动记录文件,活动中心列表有"+jsonArray.length()+"个");
					if(jsonArray.length() > 0)
					{
						for(int i=0 ; i<jsonArray.length() ; i++)
						{
							//活动item
							JSONObject jsonAction = null;
							jsonAction = jsonArray.optJSONObject(i);
							String id = jsonAction.optJSONObject("action").optString("act_id");
							
							array.put(Integer.parseInt(id));
						}
					}
					fileCache.writeToHuodongIdFile(array , "huodongArray");
					
					return;
				}
				if(file.exists() && (file.length() > 0))
				{
					LogUtil.i(TAG , "开始梳理");
					InputStream in = null;
					List<Integer> fileList = new ArrayList<Integer>();
					int i = 0;
					try {
						int actId = 0;
						in = new FileInputStream(file);
						byte[] cacheByte = IOUtil.convertIsToByteArray(in);
						String cache = new String(cacheByte);
						// The file must parse as a JSON array of integers; anything else lands in
						// the catch below.
						JSONArray arr = new JSONArray(cache);
						for(i=0 ; i<arr.length() ; i++)
						{
							actId = arr.getInt(i);
							LogUtil.i(TAG , "本地集合添加活动号"+actId);
							fileList.add(actId);
						}
						LogUtil.i(TAG , "检查本地集合为:"+fileList.toString());
						
						LogUtil.d(TAG , "活动中心列表有"+jsonArray.length()+"个");
						if(jsonArray.length() > 0)
						{
							for(i=0 ; i<jsonArray.length() ; i++)
							{
								//活动item
								JSONObject jsonItem = jsonArray.optJSONObject(i);
								JSONObject jsonAction = jsonItem.optJSONObject("action");
								String id;
								if(jsonAction != null && !("".equals(jsonAction)))
								{
									//获取act_id
									id = jsonAction.optString("act_id");
									// In this branch items without an action are skipped rather
									// than throwing, unlike the no-file branch.
									netList.add(Integer.parseInt(id));
									LogUtil.d(TAG , "平台集合添加活动号:"+Integer.parseInt(id));
									array.put(Integer.parseInt(id));
								}
								else
								{
									LogUtil.d(TAG , "活动中心的列表数据 - dealToMapping取action错误");
								}
								
							}
						}
						
						LogUtil.i(TAG , "检查平台集合:"+netList.toString());
						LogUtil.i(TAG , "检查平台jsonArray:"+array.toString());
						
						// Only ids new to the platform list change the flag; ids that disappeared
						// from it do not.
						Iterator<Integer> iterator = netList.iterator();
						while(iterator.hasNext())
						{
							int h = iterator.next();
							if(!fileList.contains(h))
							{
								LogUtil.i(TAG , "有新活动");
								callBack.LoadedSuccess(StaticParams.NEW_ACTIVITY_FLAG);
								StaticParams.huodong_count_flag = StaticParams.NEW_ACTIVITY_FLAG;
								fileCache.writeToHuodongIdFile(array , "huodongArray");
								return;
							}
						}
						
						LogUtil.i(TAG , "有活动");
						callBack.LoadedSuccess(StaticParams.HAS_ACTIVITY_FLAG);
						StaticParams.huodong_count_flag = StaticParams.HAS_ACTIVITY_FLAG;
						// In both outcomes the saved file is replaced by the fresh ids.
						fileCache.writeToHuodongIdFile(array , "huodongArray");
					}catch (Exception e) {
						e.printStackTrace();
						// Errors caught here are only logged; LoadedFailed is not called for them.
						LogUtil.i(TAG , "getHuodongIdFile has error:"+e.toString());
					}finally{
						if(in != null)
						{
							try {
								in.close();
								in = null;
							} catch (IOException e) {
								e.printStackTrace();
								LogUtil.i(TAG , "getHuodongIdFile close input error:"+e.toString());
							}
						}
					}
				}else
				{
					// A file that exists but is empty reports NOT_ACTIVITY_FLAG without updating
					// huodong_count_flag or rewriting the file.
					LogUtil.d(TAG , "文件不为空,但没内容");
					callBack.LoadedSuccess(StaticParams.NOT_ACTIVITY_FLAG);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				callBack.LoadedFailed(e2.toString());
				LogUtil.d(TAG , "checkHuodongId has error:"+e2.toString());
			}
		}
		
		/**
		 * 强推数据回调
		 * @param callBack
		 */
		public void getRelatedDataCallback(final RelatedDataCallBack callBack)
		{
			// Fetches the same URL as getRelatedData but hands the raw JSON straight to the
			// callback. No push state and no has_get_related flag in StaticParams is updated. The
			// callback is called from the loader callback without posting to the UI thread.
			final String relatedUrl = StaticParams.related_data_url + LanveriaData.this.getAPIUrl() + LanveriaData.this.getSerializeUrl();
			
			NetWorkJsonLoaderTask getRelatedDataTask = new NetWorkJsonLoaderTask(relatedUrl, new JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject object)
				{
					callBack.LoadedSuccess(object);
				}

				@Override
				public void loadedFailed(String error) {
					LogUtil.d("强推异常日志" + error);
					callBack.LoadedFailed(error.toString());
				}
			});
			
			ThreadPoolFactory.getThreadPool().execute(getRelatedDataTask);
		}
	}

}
