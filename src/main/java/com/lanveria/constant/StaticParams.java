/*
 * Keeps the program's shared state in public static fields that other classes read and write
 * directly: server addresses, user-facing text, cached JSON, view references, callbacks and status
 * flags. CutLanguge overwrites the text fields for one of six languages. CutService rebuilds the
 * server addresses from appid and url and clears cached addresses and related-activity callbacks,
 * so appid and url should be set before it runs. checkFrameUrl builds an activity page address
 * from current_url, appid, APIUrl and serializeUrl. The two count checks hand the activity-count
 * JSON to a LanveriaCallBack, one from jsonMapCache and one through a network GET on a background
 * thread, and showNoItemText puts a centred message into the container stored under key 0 of
 * id_view.
 */
package com.lanveria.constant;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.TVGames.R;
import com.lanveria.action.base.BaseAction;
import com.lanveria.action.jump.JumpRelatedView;
import com.lanveria.action.jump.JumpWebView;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.presenter.callback.CloseCallBack;
import com.lanveria.presenter.callback.GetRelatedCallBack;
import com.lanveria.presenter.callback.GetRelatedShowCallBack;
import com.lanveria.sdk.LanveriaAPI;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class StaticParams {

	private static final String TAG = "StaticParams";

	/**
	 * These address strings are concatenated once, when the class initialises, using whatever
	 * appid holds at that moment; CutService rebuilds them later with the appid current at that
	 * time.
	 */
	public static String related_data_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+StaticParams.appid+"&";
	public static String SendPHPUrl = "http://"+"192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+StaticParams.appid+"&";
	public static String huodong_data_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid="+StaticParams.appid+"&";
	public static String count_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+StaticParams.appid+"&";
	public static String spare_url = "http://"+"192.168.204.70/apps/interface.php?m=apps&p=data&appid="+StaticParams.appid+"&";

	public static HashMap<String, JSONObject> actid_action_mapping = new HashMap<String, JSONObject>();
	/**
	 * Keyed by the full count request address; AutoHuodongCountCheck reads it and treats a missing
	 * entry or an object with no names as a failed count.
	 */
	public static HashMap<String, JSONObject> jsonMapCache = new HashMap<String, JSONObject>();

	//语言替换
	public static String close_webview_toast = "再按一次退出活动中心";
	public static String network_bad_toast = "您的网络状况不佳，加载时间过长...";
	public static String check_network = "网络连接出现异常，请检查网络再试！";
	public static String loading_view_error = "页面加载失败"; //加载失败
	public static String download_failure = "下载失败,请检查网络";
	public static String network_error_toast = "获取网络数据异常，请稍后再试！";
	public static String refresh_webview_toast = "刷新成功";
	public static String loading = "加载中...";
	public static String get_act_count_fail = "获取活动数目失败...";
	public static String hint_cut_url = "必须提供正式域名，才能切换到正式服务器哦！";
	public static String webview_network_error_text = "页面访问出现异常,请退出重试!";
	public static String webview_loading_timeout_text = "加载超时,请退出重试!";

	public static String no_list_data_text = "新活动即将开放,敬请期待";
	/**
	 * Passed to Color.parseColor in showNoItemText, so it must be in a form that method accepts,
	 * such as #RRGGBB, or parsing throws IllegalArgumentException.
	 */
	public static String no_list_data_text_color = "#ffffff";

	/**
	 * showNoItemText casts this to Activity, so it must hold an Activity before that method runs;
	 * the count checks also pass it to LanveriaAPI.
	 */
	public static Context _context;
	public static String url;
	public static String appid;
	public static String usertype;
	public static String skin;
	public static String version;
	public static String ALIPAY_INFO;
	public static String deviceno;
	public static String mid;
	public static String APIUrl;
	public static String sdkversion = "2.1.0";
	public static int screen_densityDpi;
	public static int screen_width;
	public static int screen_height;
	public static String secret_key;
	public static String sitemid;
	public static String act_id;
	public static String api;
	public static String PRO_ID;
	public static String push_actid;
	public static boolean item_is_null = false;

	/**
	 * Three screen states with the values 0, 1 and 2.
	 */
	public static int NOT_ACTIVITY_FLAG = 0;  //没有开启活动界面
	public static int HAS_ACTIVITY_FLAG = 1;  //活动界面中(不是充值界面)
	public static int NEW_ACTIVITY_FLAG = 2;  //已经开启新活动界面

	//判断是否启用代理服务器
	public static boolean isNeedWebViewProxy = false;
	public static String webview_proxyHost;
	public static int webview_proxyPort;
	public static String webview_applicationName;
	public static boolean isNeedHttpProxy = false;
	public static String http_proxyHost;
	public static int http_proxyPort;
	public static String http_applicationName;

	public static String jump_to_web_act_id;
	public static String act_push_id;
	public static int act_push_rate = 0; //act_push_id激活率

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * first initialises this class; AutoHuodongCountCheck2 sends it message 2 when its request
	 * throws.
	 */
	public static Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public static String USER_IP;

	// data数据
	public static String Base64_ErrorImage = "iVBORw0KGgoAAAANSUhEUgAAAHwAAAB8CAMAAACcwCSMAAAAA3NCSVQICAjb4U/gAAAAV1BMVEXFxcXPz8/////q6urd3d3MzMz19fXX19fh4eHv7+/Jycn7+/vT09Pt7e3x8fHn5+f5+fn////f39/b29vl5eXz8/PR0dH39/fV1dXr6+vj4+PHx8fZ2dkiooqQAAAACXBIWXMAAAsSAAALEgHS3X78AAAAHHRFWHRTb2Z0d2FyZQBBZG9iZSBGaXJld29ya3MgQ1M26LyyjAAAA19JREFUaIHtmH9z2yAMhgPDcY2h+DC+3kK//+ccRuAIjB3fervuNumvVOHVww8hlN66b7QbwQlOcIITnOAEJzjBCU5wghOc4AQnOMEJTnCCE/zPwt8556P8HrgcAnz6f+FeRqvGNZ0tk0974WzA7zcpnHOiK8V98Fm1+YowOKhU1hjT++4zWKX2bHWisPuVaw6m2TZM2hF8kwDKPATbdG9aaxP9sp+Seg3FP0v1x5rQ/GzlyPpMvz99Oi7zDUeR7zlVpGkFuJfOi/BMn7BvWOG2gEOeBtvrg02V8yqct7zuEG5red+Y0Cv4HDQiflo3uYdPzHu1JPUBPH67KO+Z2eA79Tl8ZPFYWQbFBHzAPYmfzcHKo3PwfnWJDB9q9Tl8hoMGvYD1TDFkMI44Jdz7uLJ05+CPvqE+h+eRXTpgmEMa8RNGNOHrhRrywBngbK8+g4+Z7WGLFdqNTj5O4DA+OXuAN9RHcL1buanmnkbEI1HJ6T+urlyfwS0okDyd+XuaUQSEM1dolQCozhxOsG+oj+BdDDNCarI0EsIIcJqUB3KEpUdbcBZqyPa5yHasPoTLWAnH2Xs/x/DPe27W+UAdWK+i4zmoggq23fMh3HNf33OkPoR3Cr7n6SWInFx6xuSE3R7LgRHuKjWucOPmPISn4pAtZcqIfXdZTBPD27V9rJyH8JKes5ShtyE/pFKVQSdUwxC8Up/DQ9D8Ag7oPc8byi3qITLpfue5+5IiTwm/59txnL3nicSs0dqyqpMJPtcXXVB4fYw2Rt30Bg8+5UJnIbpOBHuq3ar2bHUedDLb2Ea/dtLYSVxdcLsm64F1jK//aICKY3+n6f0yXMr6JL8IP9jhnWO1+YPjXb+oPoEzrpWsksvxN+xQoWyMz8rB0PkK7qq+WzK9PUMv4Wu4xaI06TW+9wDHZtA3n3EneqSel4ODacFzAzwNDztbp5fMOIJrvKq8G4t2Qf3Qucb8uAZ/1pTCBjwGwSdR7uiuX43mrm779gJhE0USqEFHc4LtSoKoy3moguxywq2Xt8Qvol11mmkcSt9SqAfV/o15eM9DhHxcg92t7oWF/LYDrH8y5W/OS/DtcvqDS/oKD6pT8d/zPxmCE5zgBCc4wQlOcIITnOAEJzjBCU5wghOc4AT/d+C/AKNrOl9awspXAAAAAElFTkSuQmCC";

	public static int language_type = 0;
	public static int service_cut = 0;
	public static String current_url;
	public static String huodong_layout_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid="+StaticParams.appid+"&";
	public static int huodong_count_flag;

	/**
	 * BIG_VIEW and NORMAL_VIEW both equal 0, and LISTVIEW_ITEM equals SMALL_VIEW at 1, so code
	 * comparing against these cannot tell those pairs apart by value.
	 */
	public static final int BIG_VIEW = 0;
	public static final int SMALL_VIEW = 1;
	public static final int NORMAL_VIEW = 0;
	public static final int GRIDVIEW_ITEM = 2;
	public static final int LISTVIEW_ITEM = 1;
	public static final int RadioGroup_ITEM = 3;

	public static final int FLAG_ANIM_IN = 0;
	public static final int FLAG_ANIM_OUT = 1;

	public static JSONObject huodong_jsonData = null;
	public static JSONObject huodong_layout_jsonData = null;
	public static ImageView scrollView_item_front_block;
	/**
	 * The defaults match ANIM_IN_DOWN_TO_UP (4) and ANIM_OUT_UP_TO_DOWN (1) below; the commond
	 * values 6 and 7 match none of the ANIM_ values.
	 */
	public static int anim_in = 4;
	public static int anim_out = 1;
	// commond
	public static int anim_in_commond = 6;
	public static int anim_out_commond = 7;

	public static int ANIM_OUT_LEFT_TO_RIGHT = 0;
	public static int ANIM_OUT_UP_TO_DOWN = 1;
	public static int ANIM_OUT_DOWN_TO_UP = 5;
	public static int ANIM_IN_RIGHT_TO_LEFT = 3;
	public static int ANIM_IN_DOWN_TO_UP = 4;
	public static int ANIM_TURN_ROUND = 2;
	public static int ANIM_CENTER_DRECT_SHOW = -1;
	public static Context activityContext;

	public static View dataView;
	public static View back_button;
	public static ScrollViewEntity dataEntity;
	public static View scrollView_item_down_view;

	// 新活动数据loading超时时长
	public static long Timeout = 10000;
	//api接口获取活动数目是否正确
	public static boolean isCountRight = true;

	// 接口数据
	public static String CDN;
	public static String abs_act_poster;
	public static String Center_Image_Address;
	public static String Button_Address;
	public static String Center_Image_Address_forJson;
	public static String activityCente_Address;
	public static String QQ_SHARE_TYPE;
	public static String WX_SHARE_TYPE;
	public static String QQ_API_ID;
	public static String WX_APP_ID;
	public static String WB_APP_ID;

	// 弹出框
	public static ProgressDialog loadingDialog;
	// webview_url
	public static String detail_WebView_Url;
	public static WebView detail_WebView;
	public static View detail_WebView_Button;
	public static Context detailContext;
	// 活动数据统计
	public static String huodongCountUrl;
	public static String huodongAPI;

	public static boolean huodong_isSDK_back = false;

	// 相关活动
	public static boolean is_need_qqshare_callback = false;
	public static boolean is_close_by_onClick = false;
	public static boolean open_related_block = true;
	public static boolean item_has_clicked_flag = false;
	public static boolean item_has_anim = true;
	public static int item_backView_space = 0;
	public static boolean has_click_center = false;

	public static String related_act = "";
	public static String related_webview_url;
	public static String set_related_bgColor;
	public static int set_related_buttonSideLength = 70;
	public static float set_related_framePadding_data = (float) 0.4;
	public static float set_related_cancelButton_data = (float) 0.25;

	public static ArrayList<JumpWebView> showing_WebDetailView = new ArrayList<JumpWebView>();
	public static ArrayList<JumpRelatedView> showing_WebRelatedView = new ArrayList<JumpRelatedView>();
	public static HashMap<String, Drawable> bitmap_hash = new HashMap<String, Drawable>();

	public static boolean isDebug = false;
	public static boolean has_related_data = false;
	public static boolean has_get_related = false;
	public static boolean has_show_huodong = false;
	public static boolean isShow_WebDetailWindow = false;
	public static boolean isShow_NativeDetailView = false;
	public static boolean isShow_WebRelatedWindow = false;
	public static boolean is_showing_center = false;

	// callback无效的标志(1.关闭操作由java点击返回导致,则jump方法处在js不走的状态下,setList方法回来的时候
	// callback不能解析,会造成爆仓.必须等到onResume()方法触发的时候,更新了webview_load_finished状态后,该标志为false,
	// 此时在onResume方法里面执行patch,才能继续执行js.(2.或者会有其它不可抗拒的外力因素导致关闭时进入activity的窗口变成不可见)
	public static boolean ITEM_HAS_CLICKED = false;
	public static boolean CALLBACK_OPEN_FLAG = false;

	// 代表新活动页面是否开启的
	public static boolean webview_load_finished = false;

	// 请求参数
	public static String serializeUrl;

	public static String call_lua;
	public static String call_lua_method;
	public static String call_lua_initdata_method;
	public static String current_calllua_type;

	// 关闭回调
	public static CloseCallBack allCloseCallBack;

	// 用来保存JumpWebView 和 JumpRelatedView层级关系
	public static HashMap<Integer, View> callback_id_view = new HashMap<Integer, View>();


	public static GetRelatedCallBack relatedDataCallBack;
	public static CloseCallBack relatedCloseCallBack;
	public static GetRelatedShowCallBack relatedShowCallBack;
	public static boolean ID_VIEW_OPEN_FLAG = false;

	/**
	 * Animators are kept in a set, so adding the same one twice stores it once, while views go in
	 * a list, which keeps duplicates.
	 */
	public static Set<Animator> listAnimator = new HashSet<Animator>();
	public static List<View> listAnimation = new ArrayList<View>();

	public static int now_year = 0;
	public static int now_month = 0;
	public static int now_day = 0;
	public static int yearPush = 0;
	public static int countPush = 0;
	public static int monthPush = 0;
	public static int dayPush = 0;
	public static int ratePush = 0;
	public static boolean animRunning = false;

	/**
	 * Key 0 is read by showNoItemText as the container for the empty-list message, so the view
	 * stored there must be a ViewGroup or the cast throws ClassCastException.
	 */
	public static HashMap<Integer, View> id_view = new HashMap<Integer, View>();

	public static Animation commond_ainm_in;
	public static Animation commond_ainm_out;


	/**
	 * Each of these keys reuses a generated resource id as an int value, except
	 * TAG_VIEW_ANIMATION, which is a literal.
	 */
	public static final int TAG_VIEW_HEIGHT = R.style.hfb_app_title_style;
	public static final int TAG_ANIM_EXCUTOR_ID_LIST = R.raw.opening_sound;
	public static final int TAG_ANIM_START_FLAG = R.anim.dialog_exit_anim;
	public static final int TAG_VIEW_ANIMATION = 2130771968;
	public static final int TAG_VIEW_WIDTH = R.color.gc_green;
	public static final int TAG_LITENER = R.drawable.bt_back;//监听对象
	public static final int TAG_VALUE_ANIMATOR = R.layout.dialog;
	public static final int TAG_VIEW_CORNERRADIUS = R.string.permlab_downloadManager;

	
	
	/**
	 * Receives the result of a count check: flag copies isCountRight, and json is null after a
	 * failed network check, while the cache path can pass false with an empty object.
	 */
	public interface LanveriaCallBack {
		
		void execute(boolean flag, JSONObject json);
	}

	/**
	 * 文字描述填充方法
	 * 
	 * @param language_type
	 *            :0-中文 1-泰语 2- 印度尼西亚语 3-繁体 4-英语 5-越南
	 */
	public static void CutLanguge(int language_type) {

		// 简体中文
		if (language_type == 0) {
			// Each branch assigns the same ten text fields; loading_view_error, download_failure,
			// hint_cut_url and no_list_data_text_color are never changed here. A type outside 0 to
			// 5 matches no branch, so calling with 4 and then with 9 leaves the English text in
			// place. The parameter shadows the static language_type field, which this method does
			// not update.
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

		}
		// 泰语
		else if (language_type == 1) {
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
		}
		// 印尼语
		else if (language_type == 2) {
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
		}
		// 繁体中文
		else if (language_type == 3) {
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
		}
		// 英文
		else if (language_type == 4) {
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
		//越南
		else if(language_type == 5){
			check_network = "Kết nối mạng bị lỗi, bạn hãy kiểm tra và thử lại！";
			network_bad_toast = "Tình hình mạng của bạn không tốt, thời gian đải hay lâu...";
			close_webview_toast = "Bấm một lần nữa để thoát trung tâm Sự kiện";
			network_error_toast = "Tiếp cận dữ liệu mạng bị lỗi, bạn vui lòng thử lại sau";
			refresh_webview_toast = "Làm mới thành công";
			loading = "Đang tải...";
			webview_loading_timeout_text = "Thời gian tải dữ liệu quá lâu, bạn hãy thoát và thử lại!";
			webview_network_error_text = "Tiếp cận web bị lỗi, bạn hãy thoát và thử lại!";
			get_act_count_fail = "Tiếp cận số lượng sự kiện thất bại...";
			no_list_data_text = "Sự kiện mới sắp ra mắt, bạn hãy đón chờ";
		}
	}


	/**
	 * 对服务器中心切换的情况下,接口URL的填充
	 * @param service_cut : 1-内网 0-外网
	 */
	public static void CutService(int service_cut) {
		// Stored before any branch, so a value other than 0 or 1 is still recorded while every
		// address keeps its previous value.
		StaticParams.service_cut = service_cut;

		//服务器切换的时候需要对数据进行重置处理
		Center_Image_Address = null;
		Button_Address = null;
		has_get_related = false;
		//相关活动的数据也要清除
		relatedDataCallBack = null;
		relatedCloseCallBack = null;

		//内网
		if (service_cut == 1) {
			// The internal branch uses fixed hosts and sets current_url to the server script path,
			// which checkFrameUrl then extends with a query string.
			huodong_layout_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid="+StaticParams.appid+"&";
			current_url = "http://192.168.204.68/operating/web/index.php";
			related_data_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+StaticParams.appid+"&";
			count_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+StaticParams.appid+"&";
			huodong_data_url = "http://"+"192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid="+StaticParams.appid+"&";
			SendPHPUrl = "http://"+"192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+StaticParams.appid+"&";
			spare_url = "http://"+"192.168.204.70/apps/interface.php?m=apps&p=data&appid="+StaticParams.appid+"&";
		}
		//外网
		else if (service_cut == 0) {
			// When url is null the external branch is skipped, and every address keeps the value
			// it had before this call.
			if(url != null){
				// For example, url "U" gives "U/?m=activities&p=sdkcenter&appid=" + appid + "&",
				// and current_url becomes "U" with no trailing slash, so checkFrameUrl produces
				// "U?m=activities...".
				huodong_layout_url = url + "/?m=activities&p=sdkcenter&appid="+StaticParams.appid+"&";
				current_url = url;

				related_data_url = url+"/?m=activities&p=actrelated&appid="+StaticParams.appid+"&";
				count_url = url + "/?m=activities&p=actrelated&appid="+StaticParams.appid+"&";
				huodong_data_url = url + "/?m=activities&p=sdkonline3&appid="+StaticParams.appid+"&";
				// The two statistics addresses use a fixed host and do not depend on url.
				SendPHPUrl = "http://"+"stats.example/interface.php?m=data&p=initdata&appid="+StaticParams.appid+"&";
				spare_url = "http://"+"stats.example/interface.php?m=apps&p=data&appid="+StaticParams.appid+"&";
			}
		}
	}

	/**
	 * 拼接个性展示样式的链接src
	 * @param action : 活动, 其中isNew 0-不支持新样式 1-支持新样式
	 */
	public static String checkFrameUrl(BaseAction action) {
		// Returns null for any isNew other than 0 or 1. For isNew 1 and act_id "12", the result is
		// current_url + "?m=activities&p=index&appid=" + appid + "&" + APIUrl + serializeUrl +
		// "&#act/12". APIUrl and serializeUrl are appended with no separator between them, and a
		// null field is appended as the text "null".
		int isNew = action.isNew;
		Log.d(TAG,"action.isNew = "+action.isNew);

		StringBuilder sb = new StringBuilder();
		String actUrl = null;
		//旧版本兼容 先判断数据是否为空，再判断是否为新版样式
		if ("".equals(isNew)) {
			//旧版本样式的任务的URL
			actUrl = null;
		} else {
			//属于新样式,用新样式拼接活动URL
			if (isNew == 1 || isNew == 0) {
				if(isNew == 1){
					sb.append(StaticParams.current_url);
					sb.append("?m=activities&p=index&appid=" + StaticParams.appid + "&");
					sb.append(StaticParams.APIUrl);
					sb.append(StaticParams.serializeUrl);
					// Everything after '#' is a URL fragment, so it is not sent to the server and
					// is left for the loaded page to read.
					sb.append("&#act/" + action.act_id);

					actUrl = sb.toString();
				}else{
					//个性化异常展示样式URL
					sb.append(StaticParams.current_url);
					sb.append("?m=activities&p=show&act_id"+ action.act_id +"&appid=" + StaticParams.appid + "&");
					sb.append(StaticParams.APIUrl);
					sb.append(StaticParams.serializeUrl);
					// The show variant repeats p=show and the activity id as trailing parameters
					// after goto=0.
					sb.append("&goto=0&p=show&act_id="+action.act_id);

					actUrl = sb.toString();
				}
			}
		}

		return actUrl;
	}

	/**
	 * 拼接个性展示样式的链接src
	 * @param isNew : 0-不支持新样式 1-支持新样式
	 * @param act_id : 活动编号
	 */
	public static String checkFrameUrl(int isNew,int act_id) {
		// Builds the same two address forms as the BaseAction overload, taking the activity id
		// directly as an int.
		Log.d(TAG,"isNew = "+isNew);

		StringBuilder sb = new StringBuilder();
		String actUrl = null;
		//旧版本兼容 先判断数据是否为空，再判断是否为新版样式
		if ("".equals(isNew)) {
			//旧版本样式的任务的URL
			actUrl = null;
		} else {
			//属于新样式,用新样式拼接活动URL
			if (isNew == 1 || isNew == 0) {
				if(isNew == 1){
					sb.append(StaticParams.current_url);
					sb.append("?m=activities&p=index&appid=" + StaticParams.appid + "&");
					sb.append(StaticParams.APIUrl);
					sb.append(StaticParams.serializeUrl);
					sb.append("&#act/" + act_id);

					actUrl = sb.toString();
				}else{
					//个性化异常展示样式URL
					sb.append(StaticParams.current_url);
					sb.append("?m=activities&p=show&act_id"+ act_id +"&appid=" + StaticParams.appid + "&");
					sb.append(StaticParams.APIUrl);
					sb.append(StaticParams.serializeUrl);
					sb.append("&goto=0&p=show&act_id="+act_id);

					actUrl = sb.toString();
				}
			}
		}

		return actUrl;
	}

	/**
	 * 数据为空的时前台文字描述
	 */
	public static void showNoItemText() {
		// Set on the calling thread right away, before the view work that runOnUiThread may run
		// later.
		item_is_null = true;
		((Activity)_context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread, which is required before a view can be created and added
				// to the hierarchy.
				TextView tv = new TextView(_context);
				tv.setText(no_list_data_text);
				if (no_list_data_text_color != null) {
					tv.setTextColor(Color.parseColor(no_list_data_text_color));
				}else {
					tv.setTextColor(Color.WHITE);
				}
				tv.setTextSize(26);
				tv.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// -1 is the value of RelativeLayout.TRUE, which turns on the centre-in-parent
				// rule; each call adds another TextView, so repeated calls stack messages in the
				// container.
				params.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
				((ViewGroup)id_view.get(0)).addView(tv, params);
			}
		});
	}

	/**
	  自动获取活动数量(从缓存读取)
	 */
	public static void AutoHuodongCountCheck(final LanveriaCallBack listener) {
		// Does no network work: it looks up the cached JSON and calls the listener synchronously
		// on the caller's thread, passing null when there is no entry.
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);

		// The same address AutoHuodongCountCheck2 requests, so the cache key matches the count
		// request address.
		String url = huodongCountUrl+huodongAPI+data.getSerializeUrl();

		LogUtil.d(TAG,"活动中心的列表数据 - 活动数量的地址(第一次):"+ url);
		JSONObject json = jsonMapCache.get(url);
		// JSONObject.length counts top-level names, so a cached {} gives false just like a missing
		// entry.
		if (json != null && json.length() > 0) {
			isCountRight = true;
		}else{
			isCountRight = false ;
		}

		listener.execute(isCountRight,json);
	}

	/**
	  自动获取活动数量
	 */
	public static void AutoHuodongCountCheck2(final LanveriaCallBack listener) {
		// The request runs on a new thread, and the listener is called on that worker thread, so a
		// listener that touches views has to switch to the UI thread itself.
		new Thread(){
			public void run() {

				HttpURLConnection conn = null;

				JSONObject json = null;

				try {

					LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					
					String absAddress = huodongCountUrl+huodongAPI+data.getSerializeUrl();
					
					URL url = new URL(absAddress);

					conn = (HttpURLConnection) url.openConnection();

					LogUtil.d(TAG,"活动中心的列表数据 - 活动数量的地址(第二次):"+huodongCountUrl+huodongAPI+data.getSerializeUrl());

					conn.setRequestMethod("GET");

					// getResponseCode sends the request and waits for the status line.
					int responseCode = conn.getResponseCode();
					// Only status 200 counts as success; any other code, such as 404 or a
					// redirect, sets false and leaves json null.
					if (responseCode == 200) {
						InputStream inputStream = conn.getInputStream();
						byte[] jsonBytes = IOUtil.convertIsToByteArray(inputStream);
						// The String constructor without a charset decodes the bytes with the
						// platform default charset.
						String string = new String(jsonBytes);

						// A body that is not a JSON object throws JSONException, which the catch
						// below turns into a false result with json still null.
						json = new JSONObject(string);
						isCountRight = true;
					} else {
						isCountRight = false;
					}

				} catch (Exception e) {
					isCountRight = false;
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				} finally {
					// The connection is closed before the listener runs, on success and on failure
					// alike.
					if (conn != null) {
						conn.disconnect();
					}
				}

				// Reached on every path that ends without an Error, so the listener is called
				// exactly once per check.
				listener.execute(isCountRight,json);

			};
		}.start();
	}

	/**
	 * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and throws
	 * SecurityException without it; that exception, and any other thrown during the lookup, is
	 * dropped and the initial value is returned. getDeviceId itself may also return null when no
	 * identifier is available.
	 */
	public static String getDeviceNo(Context context) {
		String androidId = "";
		try {
			TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			androidId = TelephonyMgr.getDeviceId();
		} catch (Exception e) {
		}
		return androidId;
	}

}
