/*
 * Holds the SDK's process-wide state as public static fields and provides a few static helpers
 * that read and write it. The fields cover share and proxy settings, endpoint URLs, JSON and
 * drawable caches, animation codes, UI flags and the localized message strings. CutService
 * rebuilds the endpoint URLs from appid and url, and CutLanguge overwrites the message strings, so
 * both should run after appid, url and APIUrl are set. checkFrameUrl builds activity page URLs
 * from current_url, APIUrl and serializeUrl. The two count checks report through LanveriaCallBack,
 * one from jsonMapCache on the calling thread and one from an HTTP GET on a new thread.
 */
package com.lanveria.model.constant;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.TVGames.R;
import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.JumpWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Never instantiated in this file; every member is static, so every caller in the process sees and
 * changes the same values.
 */
public class StaticParams {


	/**
	 * Log tag passed to LogUtil.i by checkFrameUrl and both count checks.
	 */
	private static final String TAG = "StaticParams";

	public static String ALIPAY_INFO;
	/**
	 * 微信分享参数
	 */
	public static String WX_APP_ID;          // 微信的AppID

	/**
	 * 加载图片和布局检查代码
	 */
	public static String Center_Image_Address; // 活动首页的中心位的背景图片地址

	public static String Center_Image_Address_forJson; // 活动首页的中心位的背景图片地址

	public static String Button_Address;      // 活动首页的中心位的按钮图片地址

	/**
	 * Key into id_view; showNoItemText adds its message view to the ViewGroup stored under this
	 * key.
	 */
	public final static int NORMAL_VIEW = 0;

	/**
	 * These keys are taken from generated resource IDs because View.setTag(int, Object) needs an
	 * application resource ID as its key, and it throws IllegalArgumentException for other values.
	 */
	public final static int TAG_ANIM_START_FLAG = R.anim.dialog_exit_anim;   //就是放个tag

	public final static int TAG_VALUE_ANIMATOR =  R.layout.dialog;   //就是放个tag

	public final static int TAG_ANIM_EXCUTOR_ID_LIST = R.raw.opening_sound;  //就是放个tag

	public final static int TAG_LITENER = R.drawable.bt_back;  //就是放个tag

	public final static int TAG_VIEW_ANIMATION = 2130771968;  //就是放个tag

	public final static int TAG_VIEW_CORNERRADIUS = R.string.permlab_downloadManager;  //就是放个tag
	
	public final static int TAG_VIEW_WIDTH = R.color.gc_green;  //就是放个tag

	public final static int TAG_VIEW_HEIGHT = R. style.hfb_app_title_style ;  //就是放个tag

	/**
	 * Direction flags for an animation, in (0) or out (1).
	 */
	public final static int FLAG_ANIM_IN = 0;
	public final static int FLAG_ANIM_OUT = 1;



	/*************************************************************************************************************************************/

	/**
	 * 加载显示处理代码
	 */
	public static ImageView scrollView_item_front_block;

	public static View scrollView_item_down_view;

	/**
	 * BIG_VIEW has the same value as NORMAL_VIEW, and SMALL_VIEW has the same value as
	 * LISTVIEW_ITEM, so codes from these groups cannot be told apart once mixed in one variable.
	 */
	public final static int BIG_VIEW = 0;

	public final static int SMALL_VIEW = 1;

	public final static int LISTVIEW_ITEM = 1;

	public final static int GRIDVIEW_ITEM = 2;

	public final static int RadioGroup_ITEM = 3;

	/**
	 * showNoItemText casts this to Activity and both count checks pass it to LanveriaAPI, so it
	 * must hold an Activity before those methods are called.
	 */
	public static android.content.Context _context;

	public static android.content.Context detailContext;

	public static android.content.Context activityContext;

	/**
	 * Passed to Color.parseColor, so it must be in a form such as "#RRGGBB" or "#AARRGGBB". A
	 * malformed value throws inside the UI runnable; only null falls back to white.
	 */
	public static String no_list_data_text_color = "#ffffff";


	public static String secret_key;  //加密用的密钥

	public static ProgressDialog loadingDialog;	
	/*************************************************************************************************************************************/

	/****************************************************************************************************************************************
	 * show the related activity title after check whether there is related item or not 
	 */

	public static ScrollViewEntity dataEntity;  //相关活动的数据

	public static String set_related_bgColor;   //所有相关的邦邦的背景颜色

	/*************************************************************************************************************************************/
	public static float set_related_framePadding_data = 0.4f;

	public static float set_related_cancelButton_data = 0.25f;

	public static int set_related_buttonSideLength = 70;
	/************************************************************************************************************/

	/**
	 * for share :QQ
	 */

	public static String QQ_API_ID;
	public static String QQ_SHARE_TYPE;
	public static boolean is_need_qqshare_callback = false;
	/************************************************************************************************************/


	/**
	 * for share :weixin
	 */

	public static String WX_SHARE_TYPE;

	/************************************************************************************************************/
	/**
	 * for share :webo
	 */
	public static String WB_APP_ID;

	/************************************************************************************************************/

	/**
	 * proxy settings
	 */

	public static String webview_applicationName;

	public static String http_applicationName;

	public static String webview_proxyHost;

	public static String http_proxyHost;

	public static int webview_proxyPort;

	public static int http_proxyPort;

	/************************************************************************************************************/

	/**
	 * 上传数据接口
	 */
	public static String APIUrl;  
	public static String api; //cps统计接口
	public static String huodongAPI; //活动数据接口
	public static String version;
	public static String appid;
	public static String mid;
	public static String url;
	public static String sitemid;      // sitemid of sdktracker
	public static String skin;         // skin of sdktracker
	public static String deviceno;     //设备号
	public static String serializeUrl;
	public static String usertype;
	public static String PRO_ID;
	public static String USER_IP;
	public static String CDN;
	public static String act_id;
	/************************************************************************************************************/
	/**
	 * 处理数据接口的链接
	 */
	public static String current_url; //当前环境的链接

	/**
	 * 活动相关数据的链接
	 */
	public static String huodong_layout_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid=" + StaticParams.appid + "&";

	public static String related_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + StaticParams.appid + "&";  //相关活动的数据

	public static String SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid=" + StaticParams.appid + "&";

	public static String huodong_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid=" + StaticParams.appid + "&";

	public static String count_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + StaticParams.appid + "&";  //相关活动的数目

	public static String spare_url = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid=" + StaticParams.appid + "&";   //备份地址链接


	public static JSONObject huodong_jsonData;

	public static JSONObject huodong_layout_jsonData;

	/**
	 * Animation direction codes; with ANIM_TURN_ROUND (2), ANIM_CENTER_DRECT_SHOW (-1) and the two
	 * commond values (6, 7), every code here is distinct.
	 */
	public static int ANIM_OUT_LEFT_TO_RIGHT = 0;

	public static int ANIM_OUT_UP_TO_DOWN = 1;

	public static int ANIM_OUT_DOWN_TO_UP = 5;

	public static int ANIM_IN_RIGHT_TO_LEFT = 3;

	public static int ANIM_IN_DOWN_TO_UP = 4;

	/**
	 * The default pair is 4 (in, down to up) and 1 (out, up to down); both fields stay mutable, so
	 * other code can switch them at run time.
	 */
	public static int anim_in = ANIM_IN_DOWN_TO_UP;

	public static int anim_out = ANIM_OUT_UP_TO_DOWN;

	/************************************************************************************************************/
	/**
	 * 公用动画：出现中间
	 */
	public static int ANIM_TURN_ROUND = 2;

	public static int ANIM_CENTER_DRECT_SHOW = -1;

	public static Animation commond_ainm_in;

	public static Animation commond_ainm_out;

	public static int anim_in_commond = 6;

	public static int anim_out_commond = 7;

	public static String jump_to_web_act_id;

	public static String abs_act_poster;

	public static int act_push_rate = 0;

	public static String act_push_id;

	public static String push_actid;

	public static int now_year = 0;
	public static int now_month = 0;
	public static int now_day = 0;

	//是否显示推送活动的定时参数
	public static int yearPush = 0;
	public static int countPush = 0;
	public static int monthPush = 0;
	public static int dayPush = 0;
	public static int ratePush = 0;

	public static boolean item_has_clicked_flag = false; 

	public static boolean item_has_anim = true;

	public static boolean open_related_block = true;

	/**
	 * A Set, so adding the same Animator twice keeps one entry; listAnimation is a List and keeps
	 * order and duplicates.
	 */
	public static Set<Animator> listAnimator = new HashSet<Animator>();

	public static List<View> listAnimation = new ArrayList<View>();

	public static boolean is_close_by_onClick = false;

	public static int item_backView_space = 0;

	public static boolean animRunning = false;   //判断现在的动画是关闭动画还是view消失动画

	/**
	 * 判断当前的listview里面是不是有数据，当网络差的时候
	 */
	public static boolean item_is_null = false;


	public static boolean ITEM_HAS_CLICKED = false;

	/**
	 * 判断ItemAnimationExcutor中关闭按钮后现在应该把挂在上面的callback——callback的view
	 * 还是id-view 的view，也就是因为上一个非关闭状态改变了值得view放在哪个HashMap值
	 */

	public static boolean CALLBACK_OPEN_FLAG = false;

	public static boolean ID_VIEW_OPEN_FLAG = false;


	/**
	 * Maps integer keys such as NORMAL_VIEW to views; showNoItemText expects the entry for
	 * NORMAL_VIEW to be a ViewGroup and to be present.
	 */
	public static HashMap<Integer, View> id_view = new HashMap<Integer, View>();

	public static HashMap<Integer, View> callback_id_view = new HashMap<Integer, View>();


	public static String huodongCountUrl;

	/**
	 * Keyed by the full request URL; AutoHuodongCountCheck builds its key as huodongCountUrl +
	 * huodongAPI + serializeUrl, so entries must be stored under exactly that string to be found.
	 */
	public static HashMap<String, JSONObject> jsonMapCache = new HashMap<String, JSONObject>();

	public static boolean isShow_WebRelatedWindow = false;

	public static boolean isShow_WebDetailWindow = false;

	public static boolean isShow_NativeDetailView = false;

	public static boolean huodong_isSDK_back = false;

	public static boolean has_click_center = false;

	/********************************************************************************************************************************************
	 * 关闭回调
	 */
	public static CloseCallBack allCloseCallBack;

	public static CloseCallBack relatedCloseCallBack;

	/********************************************************************************************************************************************
	 * 相关活动回调
	 */
	public static GetRelatedCallBack relatedDataCallBack;


	public static GetRelatedShowCallBack relatedShowCallBack;



	public static ArrayList<JumpWebView> showing_WebDetailView = new ArrayList<JumpWebView>();

	public static ArrayList<JumpRelatedView> showing_WebRelatedView = new ArrayList<JumpRelatedView>();

	public static String call_lua_initdata_method;

	public static String call_lua;

	public static String current_calllua_type;

	public static boolean isDebug = false;

	public static boolean is_showing_center = false;

	public static String call_lua_method;  //存储lua读取的remote方法是使用哪一个

	/**
	 * 并将处理的bitmap_data用hashmap存起来
	 */
	public static String detail_WebView_Url;

	public static HashMap<String, Drawable> bitmap_hash = new HashMap<String, Drawable>();   //图片存储的地方

	/**
	 * 最后初始化的时候用来存最上层webview的按钮的地方
	 */
	public static View detail_WebView_Button;

	/**
	 * 初始化用来存放webview的go back看的webview变量
	 */
	public static WebView detail_WebView;

	public static boolean has_related_data = false;

	public static boolean has_get_related = false;

	public static boolean has_show_huodong = false;
	/**
	 * 设置白屏死机的重新加载标签
	 */
	public static boolean webview_load_finished = false;

	public static int screen_width = 0; 

	public static int screen_height = 0; 

	public static int screen_densityDpi = 0; 

	public static View back_button;

	public static View dataView;

	/*********************************************************************************************************************************************/

	public static long Timeout = 10000L;

	/**
	 * 用来检测是否存在相关活动的列表值
	 */
	public static boolean isCountRight = true;

	/**
	 * 存储搜索得到的活动id和它的动作脚本
	 */
	public static HashMap<String,JSONObject> actid_action_mapping = new HashMap<String,JSONObject>();

	/**
	 * 提供多种语言切换，默认是中文
	 */
	public static int language_type = 0;
	/*********************************************************************************************************************************************/

	/**
	 * 相关活动的集合值存放
	 */
	public static String related_act = "";


	/**
	 * 原始url选择判断，0表示正式；1表示测试
	 */
	public static int service_cut = 0;

	/********************************************************************************************************************************************/

	public static String related_webview_url;

	/********************************************************************************************************************************************/
	/**
	 * 处理http代理和webview的代理
	 */
	public static boolean isNeedWebViewProxy = false;


	public static boolean isNeedHttpProxy = false;

	/********************************************************************************************************************************************/
	/**
	 * 错误提示的信息，默认是简体中文
	 */

	public static String close_webview_toast = "再按一次退出活动中心";

	/**
	 * The initial values of these message fields are the same strings that CutLanguge(0) writes,
	 * so calling it with 0 restores the defaults. loading_view_error, download_failure and
	 * hint_cut_url are never changed by CutLanguge.
	 */
	public static String network_bad_toast = "您的网络状况不佳，加载时间过长...";

	public static String check_network = "网络连接出现异常，请检查网络再试！";

	public static String loading_view_error = "页面加载失败";

	public static String download_failure = "下载失败,请检查网络";

	public static String network_error_toast = "获取网络数据异常，请稍后再试！";

	public static String refresh_webview_toast = "刷新成功";

	public static String loading = "加载中...";

	public static String get_act_count_fail = "获取活动数目失败...";

	public static String hint_cut_url = "必须提供正式域名，才能切换到正式服务器哦！";

	public static String webview_network_error_text = "页面访问出现异常,请退出重试!";

	public static String webview_loading_timeout_text = "加载超时,请退出重试!";

	public static String no_list_data_text = "新活动即将开放,敬请期待";

	/********************************************************************************************************************************************/
	public static String Base64_ErrorImage = "iVBORw0KGgoAAAANSUhEUgAAAHwAAAB8CAMAAACcwCSMAAAAA3NCSVQICAjb4U/gAAAAV1BMVEXFxcXPz8/////q6urd3d3MzMz19fXX19fh4eHv7+/Jycn7+/vT09Pt7e3x8fHn5+f5+fn////f39/b29vl5eXz8/PR0dH39/fV1dXr6+vj4+PHx8fZ2dkiooqQAAAACXBIWXMAAAsSAAALEgHS3X78AAAAHHRFWHRTb2Z0d2FyZQBBZG9iZSBGaXJld29ya3MgQ1M26LyyjAAAA19JREFUaIHtmH9z2yAMhgPDcY2h+DC+3kK//+ccRuAIjB3fervuNumvVOHVww8hlN66b7QbwQlOcIITnOAEJzjBCU5wghOc4AQnOMEJTnCCE/zPwt8556P8HrgcAnz6f+FeRqvGNZ0tk0974WzA7zcpnHOiK8V98Fm1+YowOKhU1hjT++4zWKX2bHWisPuVaw6m2TZM2hF8kwDKPATbdG9aaxP9sp+Seg3FP0v1x5rQ/GzlyPpMvz99Oi7zDUeR7zlVpGkFuJfOi/BMn7BvWOG2gEOeBtvrg02V8yqct7zuEG5red+Y0Cv4HDQiflo3uYdPzHu1JPUBPH67KO+Z2eA79Tl8ZPFYWQbFBHzAPYmfzcHKo3PwfnWJDB9q9Tl8hoMGvYD1TDFkMI44Jdz7uLJ05+CPvqE+h+eRXTpgmEMa8RNGNOHrhRrywBngbK8+g4+Z7WGLFdqNTj5O4DA+OXuAN9RHcL1buanmnkbEI1HJ6T+urlyfwS0okDyd+XuaUQSEM1dolQCozhxOsG+oj+BdDDNCarI0EsIIcJqUB3KEpUdbcBZqyPa5yHasPoTLWAnH2Xs/x/DPe27W+UAdWK+i4zmoggq23fMh3HNf33OkPoR3Cr7n6SWInFx6xuSE3R7LgRHuKjWucOPmPISn4pAtZcqIfXdZTBPD27V9rJyH8JKes5ShtyE/pFKVQSdUwxC8Up/DQ9D8Ag7oPc8byi3qITLpfue5+5IiTwm/59txnL3nicSs0dqyqpMJPtcXXVB4fYw2Rt30Bg8+5UJnIbpOBHuq3ar2bHUedDLb2Ea/dtLYSVxdcLsm64F1jK//aICKY3+n6f0yXMr6JL8IP9jhnWO1+YPjXb+oPoEzrpWsksvxN+xQoWyMz8rB0PkK7qq+WzK9PUMv4Wu4xaI06TW+9wDHZtA3n3EneqSel4ODacFzAzwNDztbp5fMOIJrvKq8G4t2Qf3Qucb8uAZ/1pTCBjwGwSdR7uiuX43mrm779gJhE0USqEFHc4LtSoKoy3moguxywq2Xt8Qvol11mmkcSt9SqAfV/o15eM9DhHxcg92t7oWF/LYDrH8y5W/OS/DtcvqDS/oKD6pT8d/zPxmCE5zgBCc4wQlOcIITnOAEJzjBCU5wghOc4AT/d+C/AKNrOl9awspXAAAAAElFTkSuQmCC";

	/**
	 * 检查网络是否可用
	 */
	public static boolean checkNetWorkInfo(Context context)
	{
		// Returns false in only one case: both the mobile and the WiFi NetworkInfo exist and both
		// are disconnected, disconnecting or unknown. Every other path returns true.
		boolean isNetworkOk = false;
		// For the three listed appid values, the connectivity check is skipped and the result is
		// true. appid must be non-null here, because equalsIgnoreCase is called on it.
		if(!appid.equalsIgnoreCase("9802") && !appid.equalsIgnoreCase("9006") && !appid.equalsIgnoreCase("9007")) {
			android.net.ConnectivityManager conMan = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
				// If either network type reports no NetworkInfo, the device state cannot be
				// compared, so the check treats the network as available.
				if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null || conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null) {
					//缺少移动或WiFi网络信息时直接返回true
					isNetworkOk = true;
				} else {
					NetworkInfo.State mobile = conMan.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE).getState();
					NetworkInfo.State wifi = conMan.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI).getState();
					// Example: mobile DISCONNECTED and wifi CONNECTED does not match the second
					// clause, so the result is true. Mobile UNKNOWN and wifi DISCONNECTING matches
					// both clauses, so the result is false.
					if ((mobile == NetworkInfo.State.DISCONNECTED || mobile == NetworkInfo.State.DISCONNECTING || mobile == NetworkInfo.State.UNKNOWN)
							&& (wifi == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTING || wifi == NetworkInfo.State.UNKNOWN))
					{
						isNetworkOk = false;
					} else {
						isNetworkOk = true;
					}
				}	
			} else {
				// Without a ConnectivityManager the method also reports the network as available
				// rather than blocking.
				isNetworkOk = true;
			}
		} else {
			isNetworkOk = true;
		}
		return isNetworkOk;
	}

	/**
	 * 获取互联网是什么连接
	 * */
	public static String getNetWorkAccess(Context context) {
		// Returns one of three labels. For the same three appid values as checkNetWorkInfo it
		// returns "UNKNOWN" without querying the system.
		String netWorkAccess = "";
		if(!appid.equalsIgnoreCase("9802") && !appid.equalsIgnoreCase("9006") && !appid.equalsIgnoreCase("9007")) {
			NetworkInfo.State mobile = null;
			NetworkInfo.State wifi = null;
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing NetworkInfo leaves its state null, and null never equals CONNECTED, so
			// that network type simply does not match below.
			NetworkInfo mobileInfo = conMan.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
			if (mobileInfo != null) {
				mobile = mobileInfo.getState();
			}
			NetworkInfo wifiInfo = conMan.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				wifi = wifiInfo.getState();
			}
			// The mobile state is tested first, so when mobile and WiFi are both connected the
			// mobile branch decides the label.
			if (mobile == NetworkInfo.State.CONNECTED) {
				netWorkAccess = "WLAN";
			} else if (wifi == NetworkInfo.State.CONNECTED) {
				netWorkAccess = "WIFI";
			} else {
				netWorkAccess = "UNKNOWN";
			}
		} else {
			netWorkAccess = "UNKNOWN";
		}
		
		return netWorkAccess;

	}

	/**
	 * Overwrites the ten shared message fields with one of five string sets, for type 0 to 4. Any
	 * other type leaves every field as it was. language_type is not updated here, so callers keep
	 * it in step themselves.
	 */
	public static void CutLanguge(int type) {
		if (type == 0) {
			check_network = "网络连接出现异常，请检查网络再试！";
			network_bad_toast = "您的网络状况不佳，加载时间过长...";
			close_webview_toast = "再按一次退出活动中心";
			network_error_toast = "获取网络数据异常，请稍后再试！";
			refresh_webview_toast = "刷新成功";
			loading = "加载中...";
			webview_loading_timeout_text = "加载超时,请退出重试!";
			webview_network_error_text = "页面访问出现异常,请退出重试!";
			get_act_count_fail = "获取活动数目失败...";
			no_list_data_text = "新活动即将开放,敬请期待";
		}else if (type == 1) {
			// The escaped literals in this branch are assigned exactly as written, one per field,
			// the same way as in the other branches.
			check_network = "\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e40\u0e19\u0e47\u0e15\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e41\u0e25\u0e30\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";
			network_bad_toast = "\u0e40\u0e19\u0e47\u0e15\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e14\u0e35\u0e04\u0e48\u0e30 \u0e40\u0e27\u0e25\u0e32\u0e43\u0e19\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e19\u0e32\u0e19\u0e40\u0e01\u0e34\u0e19\u0e44\u0e1b";
			close_webview_toast = "\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e28\u0e39\u0e19\u0e22\u0e4c\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e04\u0e48\u0e30";
			network_error_toast = "\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e19\u0e47\u0e15\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27 \u0e42\u0e1b\u0e23\u0e14\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";
			refresh_webview_toast = "\u0e23\u0e35\u0e40\u0e1f\u0e23\u0e0a\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08";
			loading = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e2d\u0e22\u0e39\u0e48...";
			webview_loading_timeout_text = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e2b\u0e21\u0e14\u0e40\u0e27\u0e25\u0e32. \u0e42\u0e1b\u0e23\u0e14\u0e25\u0e2d\u0e07\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e25\u0e34\u0e01!";
			webview_network_error_text = "\u0e40\u0e02\u0e49\u0e32\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21\u0e0a\u0e21\u0e2b\u0e19\u0e49\u0e32\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e34\u0e01\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07!";
			get_act_count_fail = "\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27...";
			no_list_data_text = "\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e08\u0e30\u0e40\u0e1b\u0e34\u0e14\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e04\u0e27\u0e32\u0e21\u0e04\u0e37\u0e1a\u0e2b\u0e19\u0e49\u0e32";
		} else if (type == 2) {
			check_network = "Koneksi gagal, harap periksa kembali koneksi kamu!";
			network_bad_toast = "Koneksi gagal, harap periksa kembali koneksi kamu!";
			close_webview_toast = "Tekan lagi untuk keluar dari Pengumuman Event";
			network_error_toast = "Gagal menarik data, silakan coba lagi!";
			refresh_webview_toast = "Refresh berhasil";
			loading = "Loading...";
			webview_loading_timeout_text = "Pemuatan timed out. Silakan coba lagi berhenti!";
			webview_network_error_text = "Halaman yang abnormal, exit coba lagi!";
			get_act_count_fail = "Gagal menarii data event...";
			no_list_data_text = "Kegiatan baru akan terbuka, sehingga menantikan";
		} else if (type == 3) {
			check_network = "網絡連接出現異常，請檢查網絡再試！";
			network_bad_toast = "您的網絡狀況不佳，加載時間過長...";
			close_webview_toast = "再按一次退出活動中心";
			network_error_toast = "獲取網絡數據異常，請稍後再試！";
			refresh_webview_toast = "刷新成功";
			loading = "加載中...";
			webview_loading_timeout_text = "加載超時,請退出重試!";
			webview_network_error_text = "頁面訪問出現異常,請退出重試!";
			get_act_count_fail = "獲取活動數目失敗...";
			no_list_data_text = "新活動即將開放,敬請期待";
		} else if (type == 4) {
			check_network = "The network connection is abnormal. Please check the network and try again!";
			network_bad_toast = "Your network is in poor condition and it takes too long to load...";
			close_webview_toast = "Press again will exit";
			network_error_toast = "Get network data exception, please try again later!";
			refresh_webview_toast = "Refresh succeeded";
			loading = "Loading...";
			webview_loading_timeout_text = "Load timeout, please exit Retry!";
			webview_network_error_text = "There was an error accessing the page. Please exit and try again!";
			get_act_count_fail = "Failed to get active data...";
			no_list_data_text = "New activities are coming soon...";
		}
	}

	/**
	 * 根据现在的选值来切换服务器，cut为0就表示是正式服务器，cut为1就是测试服务器
	 */
	public static void CutService(int cut) {
		// Clears the cached image addresses, the related-data flag and both related callbacks
		// before switching. This keeps data loaded from the previous server from being reused.
		// These resets run for any cut value, even one that changes no URL.
		service_cut = cut;
		Center_Image_Address = null;
		Button_Address = null;
		has_get_related = false;
		relatedDataCallBack = null;
		relatedCloseCallBack = null;
		// The test server uses fixed hosts with appid appended. Because these strings are built at
		// call time, they pick up the current appid rather than the value present when the class
		// loaded.
		if (cut == 1) {
			huodong_layout_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid=" + appid + "&";
			current_url = "http://192.168.204.68/operating/web/index.php";
			related_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid + "&";
			count_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid=" + appid + "&";
			huodong_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid=" + appid + "&";
			SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid=" + appid + "&";
			spare_url = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid=" + appid + "&";
		} 
		else if (cut == 0){
			// With a null url, the production branch changes no URL, and the previous values stay
			// in place. Example: url "U" and appid "5" give huodong_layout_url
			// "U/?m=activities&p=sdkcenter&appid=5&".
			if (url != null) {
				huodong_layout_url = url + "/?m=activities&p=sdkcenter&appid=" + appid + "&";
				current_url = url;
				related_data_url = url + "/?m=activities&p=actrelated&appid=" + appid + "&";
				count_url = url + "/?m=activities&p=actrelated&appid=" + appid + "&";
				huodong_data_url = url + "/?m=activities&p=sdkonline3&appid=" + appid + "&";
				// The data and spare endpoints use a fixed host and do not follow url; only appid
				// varies.
				SendPHPUrl = "http://data.example/interface.php?m=data&p=initdata&appid=" + appid + "&";
				spare_url = "http://data.example/interface.php?m=apps&p=data&appid=" + appid + "&";
			}
		}
	}

	/**
	 * Returns "" if getSystemService or getDeviceId throws, because the exception is caught and
	 * ignored. Otherwise it returns whatever getDeviceId returns.
	 */
	public static String getDeviceNo(Context context ) {

		String deviceId = "";
		try{
			TelephonyManager tm = (TelephonyManager) context  
					.getSystemService(Context.TELEPHONY_SERVICE);  
			deviceId = tm.getDeviceId();  
		}catch(Exception e){

		}

		return deviceId;
	}

	/**
	 * 检查webview地址是否正确，副作用是要生成url
	 */
	public static String checkFrameUrl(BaseAction action) {
		// Builds the activity page URL from current_url, appid, APIUrl, serializeUrl and act_id.
		// The shape depends on isNew: 1 gives the index page with an "#act/" fragment, 0 gives the
		// show page, and any other value returns null.
		int isNew = action.isNew;
		LogUtil.i(TAG ,"action.isNew = " + action.isNew);
		String url = null;
		StringBuilder actUrl = new StringBuilder();

		// Only isNew values 1 and 0 produce a URL; for every other value url stays null and the
		// caller gets null back.
		if (!("").equals(isNew) && (isNew == 1 || isNew  == 0)) {
			if(isNew == 1) 
			{
				actUrl.append(current_url);
				// Example: current_url "C", appid "7", APIUrl "A", serializeUrl "S", act_id 12
				// give "C?m=activities&p=index&appid=7&AS&#act/12". APIUrl and serializeUrl are
				// joined with no separator.
				actUrl.append("?m=activities&p=index&appid="+ appid +"&");
				actUrl.append(APIUrl);
				actUrl.append(serializeUrl);
				actUrl.append("&#act/" + action.act_id);
				url = actUrl.toString();
			} else {
				actUrl.append(current_url);
				// The show page repeats the act id and p=show after serializeUrl, with a goto=0
				// parameter in between.
				actUrl.append("?m=activities&p=show&act_id" + action.act_id+ "&appid="+ appid +"&");
				actUrl.append(APIUrl);
				actUrl.append(serializeUrl);
				actUrl.append("&goto=0&p=show&act_id=" + action.act_id);
				url = actUrl.toString();
			}	
		}
		return url;
	}



	/**
	 * Same construction as the BaseAction overload, but isNew and the act id come in as plain
	 * ints, so callers without a BaseAction get identical URLs.
	 */
	public static String checkFrameUrl(int isNew, int actId) {
		LogUtil.i(TAG, "isNew = " + isNew);
		String url = null;
		StringBuilder actUrl = new StringBuilder();

		if (!("").equals(isNew) && (isNew == 1 || isNew  == 0)) {
			if(isNew == 1) 
			{
				actUrl.append(current_url);
				actUrl.append("?m=activities&p=index&appid="+ appid +"&");
				actUrl.append(APIUrl);
				actUrl.append(serializeUrl);
				actUrl.append("&#act/" + actId);
				url = actUrl.toString();
			} else {
				actUrl.append(current_url);
				actUrl.append("?m=activities&p=show&act_id" + actId + "&appid="+ appid +"&");
				actUrl.append(APIUrl);
				actUrl.append(serializeUrl);
				actUrl.append("&goto=0&p=show&act_id=" + actId);
				url = actUrl.toString();
			}
		}
		return url;
	}


	/**
	 * Sets item_is_null first so that other code can see an empty list at once, then adds a
	 * centered message view on the UI thread. _context must be an Activity and id_view must hold a
	 * ViewGroup under NORMAL_VIEW, or the cast fails inside the runnable.
	 */
	public static void showNoItemText(){
		item_is_null = true;  //将判断条件编程true，让view开始只显示客户端的no text信息
		((Activity) StaticParams._context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView tv = new TextView(StaticParams._context);
				tv.setText(StaticParams.no_list_data_text);
				// A null color string falls back to white; any non-null value goes through
				// Color.parseColor.
				if(StaticParams.no_list_data_text_color != null){
					tv.setTextColor(Color.parseColor(no_list_data_text_color));
				}else{
					tv.setTextColor(Color.WHITE);
				}

				tv.setTextSize(20.0f);
				tv.setGravity(Gravity.CENTER);

				RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT
						);
				// CENTER_IN_PARENT centers the message inside the container, which must be a
				// RelativeLayout for these layout params to take effect.
				rp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

				((ViewGroup) id_view.get(StaticParams.NORMAL_VIEW)).addView(tv,rp);
			}
		});
	}


	/**
	 * 根据缓存检查活动数量数据
	 */
	public static void AutoHuodongCountCheck(final LanveriaCallBack callBack) {

		// Answers from jsonMapCache only, with no network call, and invokes the callback
		// synchronously on the caller's thread before returning.
		LanveriaAPI mApi = LanveriaAPI.getInstance(_context);
		LanveriaAPI.LanveriaData lanveriaData = mApi.getLanveriaData(_context);

		// This string is both the logged address and the cache key; it has to match the key under
		// which the count JSON was cached.
		String url = huodongCountUrl + huodongAPI + lanveriaData.getSerializeUrl();
		LogUtil.i(TAG, "活动中心的列表数据 - 活动数量的地址(第一次):" + url);

		JSONObject json = jsonMapCache.get(url);
		// An empty JSONObject counts the same as a missing entry, so isCountRight becomes false.
		// The empty or null json is still passed to the callback.
		if (json != null && json.length() > 0) {
			isCountRight = true;
		} else {
			isCountRight = false;
		}
		// The callback receives the shared isCountRight value just written, together with the
		// cached JSON, which may be null.
		callBack.execute(isCountRight,json);
	}
	
	/**
	 * 从网络请求活动数量数据
	 */
	public static void AutoHuodongCountCheck2(final LanveriaCallBack callBack) {

		// Runs the GET on a new thread on every call, so two quick calls start two requests that
		// both write isCountRight.
		new Thread(){
			// Kept on the thread instance so that the finally block and the final callback see the
			// parsed result. It remains null on every failure path.
			JSONObject json = null;

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {

					LanveriaAPI mApi = LanveriaAPI.getInstance(_context);
					LanveriaAPI.LanveriaData lanveriaData = mApi.getLanveriaData(_context);

					URL httpUrl = new URL(huodongCountUrl + huodongAPI + lanveriaData.getSerializeUrl());	
					conn = (HttpURLConnection) httpUrl.openConnection();
					LogUtil.i(TAG,"活动中心的列表数据 - 活动数量的地址(第二次):" + huodongCountUrl + huodongAPI + lanveriaData.getSerializeUrl());

					conn.setRequestMethod("GET");
					// 读取请求返回值
					int information = conn.getResponseCode();

					// Only HTTP 200 is parsed. Any other status sets isCountRight to false and
					// leaves json null, without reading the body.
					if (information == 200) {
						//数据读取检查
						InputStream inputStream = conn.getInputStream();
						byte[] byteData = IOUtil.convertIsToByteArray(inputStream);

						// The bytes are decoded with the platform default charset before JSON
						// parsing.
						String jsonData = new String(byteData);	
						json = new JSONObject(jsonData);
							isCountRight = true;
					} else {
						isCountRight = false;
					}

				} catch (Exception e) {
					// On any exception, including a malformed JSON body, isCountRight is set to
					// false, json stays null, and the callback still runs below.
					isCountRight = false;
					// Message code 2 goes to the shared handler, whose switch has no case for it,
					// so it reaches the default branch.
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} finally {
					// The connection is released whether the request succeeded or threw, before
					// the callback runs.
					if (conn != null) {
						conn.disconnect();
					}
				}

				// Runs on the worker thread, not the UI thread, after success, a non-200 status or
				// an exception. Callbacks that touch views must post back to the UI thread
				// themselves.
				callBack.execute(isCountRight,json);
			}
		}.start();
	}


	/**
	 * Created with the no-argument constructor during class initialization, so it binds to the
	 * Looper of whichever thread first loads StaticParams. That thread must have a Looper, or
	 * creating the Handler throws.
	 */
	public static Handler handler = new Handler() {


		public void handleMessage(Message statusMsg) {
			switch (statusMsg.what) {

			default:
				super.handleMessage(statusMsg);
			}
		}

	};


	/**
	 * Receives the count result: status mirrors isCountRight, and json is null when nothing was
	 * cached or fetched successfully.
	 */
	public static abstract interface LanveriaCallBack{

		public abstract void execute(boolean status, JSONObject json);
	}


}
