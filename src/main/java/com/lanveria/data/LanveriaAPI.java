/*
 * Exposes a singleton entry point that a host app configures and then uses to open an activity
 * center, jump to one activity by id, or show a rate-limited promotional popup. Configuration goes
 * through the nested LanveriaData, whose setters copy values into StaticParams, the static state
 * that nearly every method here reads and writes. Calling finish() after the setters checks the
 * required fields and starts three background loads: the activity list, the push data for the
 * popup, and the layout prefixes. The display methods then act on what those loads left in
 * StaticParams. Results reach the host through registered callbacks or through reflective calls
 * into the class named by StaticParams.call_lua.
 */
package com.lanveria.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.Lang;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.myview.JumpTestWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LanveriaAPI {
	private static final String TAG="LanveriaAPI";

	// 工程上下文环境
	private Context _context;

	// 实例化对象
	private static LanveriaAPI instance=null;

	// 棋牌数据对象
	private LanveriaData lanveria_data=null;

	// 初始化方法
	public LanveriaAPI(Context context)
	{
		// The context is published to StaticParams first. A FileCache is then constructed with it
		// and the instance itself is discarded; later code in this class reaches the cache only
		// through FileCache.getInstance().
		_context=context;
		StaticParams._context=context;
		initScreenData();// 初始化屏幕参数
		new FileCache(_context);
	}

	// 获得SDK实例化对象
	public static LanveriaAPI getInstance(Context context)
	{
		// Double-checked creation. Only the first call's context is ever used, and later calls
		// ignore their argument. That first context must be an Activity, because displayAct, the
		// related popup and the loader callbacks cast it to one.
		if(instance==null)
		{
			synchronized (LanveriaAPI.class)
			{
				if(instance==null)
					instance=new LanveriaAPI(context);
			}
		}
		return instance;
	}

	/**
	 * 初始化屏幕参数
	 */
	private void initScreenData()
	{
		// 下面是屏幕参数
		WindowManager wm=(WindowManager)_context.getSystemService("window");
		// Raw pixel size of the default display, stored in StaticParams together with the density
		// for other code to read.
		int width=wm.getDefaultDisplay().getWidth();
		int height=wm.getDefaultDisplay().getHeight();

		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		StaticParams.screen_width=width;
		StaticParams.screen_height=height;
		StaticParams.screen_densityDpi=dm.densityDpi;

		LogUtil.i(TAG,"屏幕参数: 宽:"+StaticParams.screen_width+" 高:"+StaticParams.screen_height+" 密度:"+dm.densityDpi);
	}
	
	/**
	 * 获得SDK棋牌数据实例化对象
	 * @return 棋牌数据对象
	 */
	public LanveriaData getLanveriaData(Context context)
	{
		// Created once per LanveriaAPI. The given context replaces _context only at creation, so a
		// later call with another context returns the existing object and leaves _context
		// unchanged.
		if(lanveria_data==null)
		{
			synchronized (LanveriaData.class)
			{
				if(lanveria_data==null)
				{
					lanveria_data=new LanveriaData(context);
					_context=context;
				}
			}
		}
		return lanveria_data;
	}
	
	/**
	 * 测试接口
	 * @param url
	 */
	public void showWeb(String url)
	{
		new JumpTestWebView(_context,url).show();
	}

	/**
	 * 初始化中心节点
	 * @param activity
	 */
	public void display(Activity activity)
	{
		// Calls that TimeUtil.isFastClick(800) reports as too close to the previous one are
		// ignored entirely, including the service switch.
		if(!TimeUtil.isFastClick(800))
		{
			StaticParams.CutService(StaticParams.service_cut);
			try
			{
				
				// has_click_center works as a one-shot latch. It stays true after
				// MainView.startSDK until cut_service resets it or startSDK throws, so repeated
				// taps do not start the center twice.
				if(!StaticParams.has_click_center)// 未点击
				{
					StaticParams.has_click_center=true;// 已经点击
					MainView.startSDK(activity);
				}else
				{
					LogUtil.w(TAG, "已经点击过活动中心");
				}
			}catch (Exception e)
			{
				e.printStackTrace();
				LogUtil.e(TAG, "进入活动中心产生异常");
				StaticParams.has_click_center=false;
			}
		}
	}
	
	/**
	 * Opens one activity by id. It fetches the activity list, rebuilds actid_action_mapping in the
	 * loader's success callback, and then applies the matching action on the UI thread.
	 * runOnUiThread is reached through a cast, so _context must be an Activity.
	 */
	public void displayAct(String act_id)
	{
		if(!StaticParams.checkNetWorkInfo(_context))
		{
			// 没有网络
			Toast.makeText(_context,StaticParams.check_network,Toast.LENGTH_LONG).show();
			return;
		}else
		{
			StaticParams.act_id=act_id;
			StaticParams.activityContext=_context;
			
			AnimManager.getInstance().clear();// 清除已有的动画
			
			StaticParams.CutService(StaticParams.service_cut);
			// The map is cleared before the request so that an id left from an earlier list cannot
			// match. Only dealToMapping in the success callback fills it again.
			StaticParams.actid_action_mapping.clear();// 清空当前map表
			
			final ProgressDialog loadingDialog=new ProgressDialog(_context);
			loadingDialog.setMessage("加载中...");
			// Kept in StaticParams so loadedFailed and the delayed runnable can change its
			// message. It is set to null once the action runs.
			StaticParams.loadingDialog=loadingDialog;
			
			// If getLanveriaData has never been called, no request is made and the dialog is
			// created but never shown.
			if(lanveria_data!=null)
			{
				StaticParams.huodong_data_url=StaticParams.huodong_data_url+lanveria_data.getAPIUrl()+lanveria_data.getSerializeUrl();
				// This is the value just written back into StaticParams.huodong_data_url: the
				// stored base, the newapi segment and the signed identify/sdkversion suffix. The
				// same string is the jsonMapCache key for the response.
				final String url=StaticParams.huodong_data_url;
				LogUtil.i(TAG, "diaplayAct - 活动中心的列表数据 - 访问地址:"+url);

				loadingDialog.show();

				NetWorkJsonLoaderTask task=new NetWorkJsonLoaderTask(url,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack()
				{
					@Override
					public void loadedSuccess(final JSONObject jsonData)
					{
						// A null response only logs, and the dialog stays open with its loading
						// text.
						if(jsonData==null||"".equals(jsonData))
						{
							LogUtil.i(TAG, "活动中心的列表数据 - 预取失败");
							return;
						}
						// 将获取的JSONObject列表保存，以便于作为PHP交互的数据
						StaticParams.huodong_jsonData=jsonData;
						// optString gives an empty string when the response has no cdn field.
						StaticParams.CDN=jsonData.optString("cdn");
						LogUtil.i(TAG, "displayAct - 活动中心的列表数据 - 预取成功:"+jsonData.toString());
						StaticParams.jsonMapCache.put(url,jsonData);
						// This must complete before the UI runnable below, which looks the id up
						// in the rebuilt map.
						LanveriaData.dealToMapping(jsonData);// 将json转换成map表
						((Activity)_context).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// 获取到数据之后，进行跳转
								if(!StaticParams.actid_action_mapping.containsKey(act_id))
								{
									// 如果不存在的话
									LogUtil.i(TAG, "无此指定的活动");
									// For an unknown id the dialog is not dismissed. After 2000 ms
									// its text switches to the network-error message, and nothing
									// here closes it.
									new Handler().postDelayed(new Runnable()
									{
										
										@Override
										public void run()
										{
											if(StaticParams.loadingDialog!=null)
											{
												StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
											}
										}
									}, 2000);
								}else
								{
									// The dialog is closed and the shared reference cleared before
									// the action runs, so a later loadedFailed finds no dialog to
									// update.
									loadingDialog.dismiss();
									StaticParams.loadingDialog=null;
									
									LogUtil.i(TAG, "进入指定活动:数据为:"+StaticParams.actid_action_mapping.toString());
									JSONObject jsonAction=StaticParams.actid_action_mapping.get(act_id);
									// 相应动作
									BaseAction action=new BaseAction(jsonAction);
									BaseActionHelper.applyAction(action);// 执行指定动作
								}
							}
						});
					}

					@Override
					public void loadedFailed(String error)
					{
						// Only the message changes; the dialog is left showing.
						if(StaticParams.loadingDialog!=null)
						{
							StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
						}
					}
				});
				ThreadPoolFactory.getThreadPool().execute(task);
			}
		}
	}

	/**
	 * 设置相关推荐的边框边距
	 * @param frame
	 */
	public void set_related_framePadding(float frame)
	{
		StaticParams.set_related_framePadding_data=frame;
	}
	/**
	 * 设置相关推荐的关闭按钮边长
	 * @param SideLength
	 */
	public void set_related_buttonSideLength(int SideLength)
	{
		StaticParams.set_related_buttonSideLength=SideLength;
	}
	
	/**
	 * 设置相关推荐的关闭按钮边距
	 * @param cancelButton_margin
	 */
	public void set_related_buttonMargin(float cancelButton_margin)
	{
		StaticParams.set_related_cancelButton_data=cancelButton_margin;
	}
	
	/**
	 * 设置相关推荐的背景颜色
	 * @param colorOx
	 */
	public void set_related_backgroundColor(String colorOx)
	{
		// Any value that contains '#' anywhere is stored unchanged; otherwise '#' is prepended, so
		// "FF0000" becomes "#FF0000". A null argument throws NullPointerException from contains.
		if(colorOx.contains("#"))
		{
			StaticParams.set_related_bgColor=colorOx;
			LogUtil.i(TAG, "直接解析到背景颜色数据为:"+colorOx);
			return;
		}
		String bgColor="#"+colorOx;
		StaticParams.set_related_bgColor=bgColor;
		LogUtil.i(TAG, "解析到背景颜色数据为:"+bgColor);
	}
	
	/**
	 * 设置相关推荐的边界
	 * @param block
	 */
	public void set_related_openBlock(boolean block)
	{
		StaticParams.open_related_block=block;
	}
	
	/**
	 * The public overloads only fill in defaults. The size form uses size 1 with a frame; the
	 * width-height form uses a close-button side length of 60 with a frame.
	 */
	public void displayRelated()
	{
		displayRelated_CheckSizeAndFrame(1,true);
	}
	
	public void displayRelated(int size)
	{
		displayRelated_CheckSizeAndFrame(size,true);
	}
	
	public void displayRelated(int size,boolean isFrame)
	{
		displayRelated_CheckSizeAndFrame(size,isFrame);
	}

	public void displayRelated(int relatedWidth,int relatedHeight)
	{
		displayRelated_CheckSetAndFrame(relatedWidth,relatedHeight,60,true);
	}

	public void displayRelated(int relatedWidth,int relatedHeight,boolean isFrame)
	{
		displayRelated_CheckSetAndFrame(relatedWidth,relatedHeight,60,isFrame);
	}

	public void displayRelated(int relatedWidth,int relatedHeight,int buttonSideLength)
	{
		displayRelated_CheckSetAndFrame(relatedWidth,relatedHeight,buttonSideLength,true);
	}

	public void displayRelated(int relatedWidth,int relatedHeight,int buttonSideLength,boolean isFrame)
	{
		displayRelated_CheckSetAndFrame(relatedWidth,relatedHeight,buttonSideLength,isFrame);
	}

	/**
	 * Switches the service, requires a network, and then takes one of two paths. With push data it
	 * checks the display limit and shows JumpRelatedView; without it, it reports failure and
	 * clears the related cache. Every failure, including an exception, goes to relatedShowCallBack
	 * when one is registered.
	 */
	private void displayRelated_CheckSizeAndFrame(int size, boolean isFrame)
	{
		LogUtil.i(TAG, "进入给定size的强推");
		StaticParams.CutService(StaticParams.service_cut);
		if(!StaticParams.checkNetWorkInfo(_context))
		{
			// 没有网络
			Toast.makeText(_context,StaticParams.check_network,Toast.LENGTH_LONG).show();
			return;
		}
		
		try
		{
			AnimManager.getInstance().clear();// 清除已有的动画
			// 如果有活动
			if(StaticParams.has_related_data)
			{
				LogUtil.i(TAG, "地址为:"+StaticParams.related_webview_url);
				// This must run before isLimitedPush, which compares the stored record with the
				// current date, both filled in here.
				getLimitPushData();// 获取本地的强推相关数据
				boolean isLimted=isLimitedPush();
				if(isLimted)
				{
					// 弹窗被限制
					LogUtil.i(TAG, "弹窗被限制");
					if(StaticParams.relatedShowCallBack!=null)
					{
						StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display");
					}
				}else
				{
					// 未限制的话，则进入,首先判断地址
					if(StaticParams.related_webview_url!=null)
					{
						LogUtil.i(TAG, "强推数据不为空,跳转强推");
						// The cast requires _context to be an Activity.
						JumpRelatedView jumpView=new JumpRelatedView((Activity)_context,size,isFrame);
						jumpView.show();
					}
				}

			}else
			{
				// 如果之前有已经存在文件了,则全部进行清除
				LogUtil.i(TAG, "没有强推数据则清除强推文件");
				if(StaticParams.relatedShowCallBack!=null)
				{
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			if(StaticParams.relatedShowCallBack!=null)
			{
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}
	}
	
	/**
	 * Same flow as displayRelated_CheckSizeAndFrame. The only difference is that JumpRelatedView
	 * receives an explicit width, height and close-button side length.
	 */
	private void displayRelated_CheckSetAndFrame(int relatedWidth,int relatedHeight,int buttonSideLenght, boolean isFrame)
	{
		LogUtil.i(TAG, "进入给定宽高以及按钮边长的强推");
		StaticParams.CutService(StaticParams.service_cut);
		if(!StaticParams.checkNetWorkInfo(_context))
		{
			// 没有网络
			Toast.makeText(_context,StaticParams.check_network,Toast.LENGTH_LONG).show();
			return;
		}
		
		try
		{
			AnimManager.getInstance().clear();// 清除已有的动画
			// 如果有活动
			if(StaticParams.has_related_data)
			{
				LogUtil.i(TAG, "地址为:"+StaticParams.related_webview_url);
				getLimitPushData();// 获取本地的强推相关数据
				boolean isLimted=isLimitedPush();
				if(isLimted)
				{
					// 弹窗被限制
					LogUtil.i(TAG, "弹窗被限制");
					if(StaticParams.relatedShowCallBack!=null)
					{
						StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display");
					}
				}else
				{
					// 未限制的话，则进入,首先判断地址
					if(StaticParams.related_webview_url!=null)
					{
						LogUtil.i(TAG, "强推数据不为空,跳转强推");
						JumpRelatedView jumpView=new JumpRelatedView((Activity)_context,relatedWidth,relatedHeight,buttonSideLenght,isFrame);
						jumpView.show();
					}
				}

			}else
			{
				// 如果之前有已经存在文件了,则全部进行清除
				LogUtil.i(TAG, "没有强推数据则清除强推文件");
				if(StaticParams.relatedShowCallBack!=null)
				{
					StaticParams.relatedShowCallBack.showFailed("related have't data");
				}
				FileCache.getInstance().clearRelatedCache();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			if(StaticParams.relatedShowCallBack!=null)
			{
				StaticParams.relatedShowCallBack.showFailed(e.toString());
			}
		}
	}

	/**
	 * 清除所有缓存
	 */
	public void clearCache()
	{
		FileCache.getInstance().clear(_context);
	}
	
	/**
	 * 清除强推所有缓存
	 */
	public void clearRelatedCache()
	{
		FileCache.getInstance().clearRelatedCache();
	}
	/**
	 * 调用关闭按钮的第三方回调
	 * @param callBack
	 */
	public void getCloseCallBack(CloseCallBack callBack)
	{
		// Each callback setter stores a single static reference. Registering again replaces the
		// previous callback.
		StaticParams.allCloseCallBack=callBack;
	}

	/**
	 * 调用强推关闭按钮的第三方回调
	 * @param callBack
	 */
	public void getRelatedCloseCallBack(CloseCallBack callBack)
	{
		StaticParams.relatedCloseCallBack=callBack;
	}

	/**
	 * 设置强推数据获取完成的回调
	 * @param callBack
	 */
	public void getRelatedFinishCallBack(GetRelatedCallBack callBack)
	{
		LogUtil.d(TAG, "设置了强推回调");
		// The push request started by finish() calls this callback's finish() on the UI thread
		// once act_push has parsed. A callback registered after that point misses the
		// notification.
		StaticParams.relatedDataCallBack=callBack;
	}
	
	/**
	 * 强推成功或失败-的回调
	 * @param callBack
	 */
	public void getRelatedShowCallBack(GetRelatedShowCallBack callBack)
	{
		LogUtil.d(TAG, "设置了强推成功失败的回调");
		// Receives the showFailed messages from both displayRelated paths. While this is null
		// those calls are skipped.
		StaticParams.relatedShowCallBack=callBack;
	}
	
	/**
	 * 销毁控件
	 */
	public void dismiss()
	{
		MainView.closeSDK();
	}
	
	/**
	 * 设置是否单击即关闭
	 * @param times
	 */
	public void set_close_by_oneClick(boolean times)
	{
		StaticParams.is_close_by_onClick=times;
	}
	
	/**
	 * 设置活动中心的返回是否由SDK处理
	 * @param isSDK_back
	 */
	public void set_huodong_isSDK_back(boolean isSDK_back)
	{
		StaticParams.huodong_isSDK_back=isSDK_back;
	}
	
	/**
	 * 设置没有item数据时提示字体的颜色
	 * @param colorOx
	 */
	public void set_center_noItem_textColor(String colorOx)
	{
		// Same '#' rule as set_related_backgroundColor: "333333" is stored as "#333333".
		if(colorOx.contains("#"))
		{
			StaticParams.no_list_data_text_color=colorOx;
			LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:"+colorOx);
			return;
		}
		String itemTextColor="#"+colorOx;
		StaticParams.no_list_data_text_color=itemTextColor;
		LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:"+itemTextColor);
	}

	/**
	 * Decides whether the popup is blocked and, when it is not, persists the updated record
	 * through writeToPushFile. Dates are compared as year*10000+month*100+day, which orders by
	 * year, then month, then day, because month*100+day never exceeds 1231. A failed write falls
	 * through to the final return true, so a record that cannot be written blocks the popup.
	 */
	private boolean isLimitedPush()
	{
		String countPush="";
		String yearPush="";
		String monthPush="";
		String dayPush="";
		String ratePush="";
		// All counters at zero means getLimitPushData found no stored record. The first display is
		// then written with count 1 and allowed.
		if(StaticParams.yearPush==0&&StaticParams.countPush==0&&StaticParams.monthPush==0&&StaticParams.dayPush==0)
		{
			// 第一次写
			countPush=Integer.toString(1);
			yearPush=Integer.toString(StaticParams.now_year);
			monthPush=Integer.toString(StaticParams.now_month);
			dayPush=Integer.toString(StaticParams.now_day);
			ratePush=Integer.toString(StaticParams.act_push_rate);

			LogUtil.d(TAG, "第一次写入的数据为:"+countPush+"次"+yearPush+"年"+monthPush+"月"+dayPush+"日"+ratePush+"记录当前限制总数");
			boolean result=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
			if(result)
			{
				return false;
			}
			// 第二次判断的时候
		}else if(StaticParams.yearPush*10000+StaticParams.monthPush*100+StaticParams.dayPush<=StaticParams.now_year*10000+StaticParams.now_month*100+StaticParams.now_day)
		{
			//判断限制总数是否被更改
			if(StaticParams.ratePush!=StaticParams.act_push_rate) //限制次数被平台改动
			{
				// A changed act_push_rate from the server restarts the record at count 1 with the
				// new rate.
				LogUtil.d(TAG, "强推次数被修改,重新写入第一次");
				countPush=Integer.toString(1);
				yearPush=Integer.toString(StaticParams.now_year);
				monthPush=Integer.toString(StaticParams.now_month);
				dayPush=Integer.toString(StaticParams.now_day);
				ratePush=Integer.toString(StaticParams.act_push_rate);

				boolean result=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
				if(result)
				{
					return false;
				}
			}else //与记住的总数相同的时候
			{
				// Worked example with rate 3: a stored count of 0, 1 or 2 is written back as
				// count+1 and allowed, and a count of 3 or more blocks. In this branch the count
				// carries over even when the stored date is earlier than today; only the date
				// fields move to today.
				if(StaticParams.countPush==StaticParams.act_push_rate)
				{
					// 限制
					return true;
				}else if(StaticParams.countPush>StaticParams.act_push_rate)
				{
					// 已经超过限制总数，直接限制
					return true;	
				}else
				{
					// 如果本地次数小于限制次数
					countPush=Integer.toString(StaticParams.countPush+1);
					yearPush=Integer.toString(StaticParams.now_year);
					monthPush=Integer.toString(StaticParams.now_month);
					dayPush=Integer.toString(StaticParams.now_day);
					ratePush=Integer.toString(StaticParams.act_push_rate);
					LogUtil.d(TAG, "本地记录的强推次数小于平台次数,改写为:"+countPush+"次"+yearPush+"年"+monthPush+"月"+dayPush+"日"+ratePush+"总次数");
					boolean result=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
					if(result)
					{
						return false;
					}
				}
			}


		}else
		{
			// 记录的日期晚于当前日期,重新写入第一次
			countPush=Integer.toString(1);
			// A stored date later than today also restarts the record at count 1.
			yearPush=Integer.toString(StaticParams.now_year);
			monthPush=Integer.toString(StaticParams.now_month);
			dayPush=Integer.toString(StaticParams.now_day);
			ratePush=Integer.toString(StaticParams.act_push_rate);
			boolean result=FileCache.getInstance().writeToPushFile(countPush,yearPush,monthPush,dayPush,ratePush);
			if(result)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Fills now_year, now_month and now_day; Calendar months start at 0, hence the +1. It then
	 * loads the stored record keyed by appid and act_push_id, and a missing file zeroes every
	 * counter. An empty string leaves the earlier StaticParams values; a JSON error may leave them
	 * partly overwritten. A non-numeric field throws NumberFormatException, which this catch does
	 * not handle, so it reaches the caller's catch.
	 */
	private void getLimitPushData()
	{
		// 首先获取当前时间
		Calendar c=Calendar.getInstance();
		StaticParams.now_year=c.get(Calendar.YEAR);
		StaticParams.now_month=c.get(Calendar.MONTH)+1;
		StaticParams.now_day=c.get(Calendar.DAY_OF_MONTH);
		
		// 然后获取本地的数据
		FileCache fc=new FileCache(_context);
		// The key includes act_push_id, so a new push id starts a fresh record. A null id becomes
		// the text "null" in the key.
		String pushData=fc.getStringFile(StaticParams.appid+"_"+StaticParams.act_push_id);
		if(pushData==null)
		{
			// 为空,还没有记录
			StaticParams.yearPush=0;
			StaticParams.countPush=0;
			StaticParams.monthPush=0;
			StaticParams.dayPush=0;
			StaticParams.ratePush=0;
			LogUtil.d(TAG, "还没有存储强推数据");
		}else if(pushData!=null&&pushData.length()>0)
		{
			try
			{
				// 还存储过数据--获取记录的数据
				JSONObject json=new JSONObject(pushData);
				StaticParams.yearPush=Integer.parseInt(json.getString("year"));
				StaticParams.countPush=Integer.parseInt(json.getString("count"));
				StaticParams.monthPush=Integer.parseInt(json.getString("month"));
				StaticParams.dayPush=Integer.parseInt(json.getString("day"));
				StaticParams.ratePush=Integer.parseInt(json.getString("record"));
				LogUtil.d(TAG, "获取到的数据为:"+StaticParams.countPush+"次"+StaticParams.yearPush+"年"+StaticParams.monthPush+"月"+StaticParams.dayPush+"日"+StaticParams.ratePush+"上次记录的限制次数");
			}catch (JSONException e)
			{
				e.printStackTrace();
				LogUtil.i(TAG, "get the pushData error:"+e.toString());
			}
		}
	}

	
	/********************************************* 内部对象 ***************************************/

	public static class LanveriaData
	{
		private Context _context;
		/**
		 * Every configuration field here except _context is static. Any LanveriaData instance,
		 * including the ones created internally, therefore sees values set through any other
		 * instance.
		 */
		private static String secret_key;// 密钥,一般由平台提供
		private static String appid;// 项目编号,字符串
		private static String url;// 正式地址，一般由平台提供
		private static String channeID;// 渠道号根据实际填写
		private static String mid;// 模块编号,字符串
		private static String api;// api
		private static String version;// 版本号
		private static String sitemid;// 平台ID
		private static String usertype;// 玩家类型
		private static String deviceno;// 设备ID，非必须输入
		private static String skin;// 皮肤，非必须输入
		private static String token="";// 字典，用于存储例如diamond,gold之类的游戏币数据，字典的每个key名称，根据游戏平台提供的填写，然后获取到相应的值
		
		/**
		 * Private: obtained through LanveriaAPI.getLanveriaData, or created internally to reach
		 * the instance methods.
		 */
		private LanveriaData(Context context)
		{
			_context=context;
		}
		
		/**
		 * 设置代理属性
		 * @param host
		 * @param port
		 * @param app_name
		 */
		public void setProxy(String host,int port,String app_name)
		{
			// A null or empty host, or a port of zero or below, turns off both proxy flags. In
			// that case the previously stored host and port are left as they were.
			if(host==null||host.equals(""))
			{
				StaticParams.isNeedWebViewProxy=false;
				StaticParams.isNeedHttpProxy=false;
				System.out.println("proxyHost setting is failed");
				return;
			}
			
			if(port==0||port<0)
			{
				StaticParams.isNeedWebViewProxy=false;
				StaticParams.isNeedHttpProxy=false;
				System.out.println("proxyPort setting is failed");
				return;
			}
			
			StaticParams.http_proxyHost=host;
			StaticParams.http_proxyPort=port;
			// The push-data request applies this HTTP proxy only while service_cut is 0.
			// SendPHPMessage applies it whenever this flag is set.
			StaticParams.isNeedHttpProxy=true;
			
			StaticParams.webview_proxyPort=port;
			StaticParams.webview_proxyHost=host;
			StaticParams.webview_applicationName=app_name;
			
			
			StaticParams.isNeedWebViewProxy=true;
		}
		
		/**
		 * 设置HashMap
		 * @param hashmap
		 */
		public void setHashMap(HashMap<String,String> hashmap)
		{
			// Turns each entry into a "key":"value", fragment appended to token, which getAPIUrl
			// and getSendPHPUrl splice into their strings. For example, {gold=5} gives "gold":"5",
			// and all spaces are then removed, including those inside values. A null map keeps the
			// old token and an empty one clears it. Entry order follows HashMap iteration, and a
			// null key or value throws NullPointerException.
			if(hashmap!=null)
			{
				Iterator<Map.Entry<String,String>> iter=hashmap.entrySet().iterator();  
				Map.Entry<String,String> entry;  
				String key;  
				String value;
				// 首先将token置空
				token="";
				while(iter.hasNext())
				{    
					entry=iter.next();    
					key=entry.getKey().toString();     
					value=entry.getValue().toString();    
					token=token+"\""+key+"\":"+"\""+value+"\""+",";
				}
				token=token.replaceAll(" ","");
			}
		}
		
		public void setAppid(String appid)
		{
			// appid is static, so this.appid writes the class-wide value. getMd5 and most other
			// code read the copy kept in StaticParams.
			this.appid=appid;
			StaticParams.appid=appid;
		}
		
		public void setSecret_key(String secret_key)
		{
			this.secret_key=secret_key;
			StaticParams.secret_key=secret_key;
		}
		
		public void setUrl(String url)
		{
			this.url=url;
			StaticParams.url=url;
		}
		
		public void setMid(String mid)
		{
			this.mid=mid;
			StaticParams.mid=mid;
		}
		
		public void setVersion(String version)
		{
			this.version=version;
			StaticParams.version=version;
		}
		
		public void setApi(String api)
		{
			this.api=api;
			StaticParams.api=api;
		}
		
		public void setSkin(String skin)
		{
			this.skin=skin;
			StaticParams.skin=skin;
		}
		
		public void setChanneID(String channeID)
		{
			// Unlike the other setters, this keeps channeID only in LanveriaData. getAPIUrl and
			// getSendPHPUrl send it under the key appid.
			this.channeID=channeID;
		}
		
		public void setSitemid(String sitemid)
		{
			this.sitemid=sitemid;
			StaticParams.sitemid=sitemid;
		}
		
		public void setUsertype(String usertype)
		{
			this.usertype=usertype;
			StaticParams.usertype=usertype;
		}
		
		public void setDeviceno(String deviceno)
		{
			this.deviceno=deviceno;
			StaticParams.deviceno=deviceno;
		}
		
		public void isDebug(boolean isDebug)
		{
			StaticParams.isDebug=isDebug;
		}
		
		public void set_language(int language)
		{
			StaticParams.language_type=language;
			StaticParams.CutLanguge(StaticParams.language_type);
		}
		
		/**
		 * 切换服务并重置活动中心的点击状态
		 * @param service
		 */
		public void cut_service(int service)
		{
			// Resetting has_click_center lets display() start the center again after a service
			// switch.
			StaticParams.CutService(service);
			
			StaticParams.has_click_center=false;
		}
		
		/**
		 * 获取活动中心的数据地址
		 */
		public String getHuodongUrl()
		{
			return StaticParams.huodong_data_url;
		}
		
		/**
		 * 获取活动中心的数量
		 */
		private String getHuodongCountUrl()
		{
			return StaticParams.count_url;
		}
		
		/**
		 * 获取PHP地址
		 */
		private String getPHPUrl()
		{
			return StaticParams.SendPHPUrl;
		}
		
		/**
		 * 设置LUA类名
		 */
		public void set_lua_class(String name)
		{
			StaticParams.call_lua=name;
		}
		
		/**
		 * 设置LUA方法名
		 */
		public void set_lua_method(String name)
		{
			StaticParams.call_lua_method=name;
		}
		
		/**
		 * 设置LUA初始化数据方法名
		 */
		public void set_lua_initData_method(String name)
		{
			StaticParams.call_lua_initdata_method=name;
		}
		
		/**
		 * 设置当前调用LUA的类型
		 */
		public void set_current_lua_type(String type)
		{
			StaticParams.current_calllua_type=type;
		}
		
		/******************************* 设置各平台的APPID start ******************************/
		public void set_wx_appid(String appid)
		{
			StaticParams.WX_APP_ID=appid;
		}
		
		public void set_qq_appid(String appid)
		{
			StaticParams.QQ_API_ID=appid;
		}
		
		public void set_wb_appid(String appid)
		{
			StaticParams.WB_APP_ID=appid;
		}
		/******************************* 设置各平台的APPID end ******************************/
		
		/**
		 * 设置商品ID
		 * @param id
		 */
		public void set_product_id(String id)
		{
			StaticParams.PRO_ID=id;
		}
		
		/**
		 * 设置用户ip
		 * @param ip
		 */
		public void set_user_ip(String ip)
		{
			StaticParams.USER_IP=ip;
		}
		
		public void set_alipay_info(String partner,String seller_id)
		{
			// Builds "partner=...&seller_id=..." from the arguments exactly as given.
			StaticParams.ALIPAY_INFO="partner="+partner+"&seller_id="+seller_id;
		}
		/**
		 * 设置qq分享的时候是否需要回调分享的参数
		 * @param qq_share_callback
		 */
		public void set_qqshare_callback(boolean qq_share_callback)
		{
			StaticParams.is_need_qqshare_callback=qq_share_callback;
		}

		/**
		 * 判断信息,如果全部输入进行进入,否则进行抛出提示信息
		 */
		public void finish() throws Exception
		{
			// The checks run in this order and throw on the first missing value. Only null counts
			// as missing, so empty strings pass, and skin, deviceno and token are optional.
			if(appid==null)
			{
				throw new Exception("appid不能为空");
			}
			
			if(secret_key==null)
			{
				throw new Exception("secret_key不能为空");
			}
			
			if(url==null)
			{
				throw new Exception("url正式地址不能为空");
			}
			
			if(mid==null)
			{
				throw new Exception("mid不能为空");
			}
			
			if(api==null)
			{
				throw new Exception("api不能为空");
			}
			
			if(version==null)
			{
				throw new Exception("version不能为空");
			}
			
			if(sitemid==null)
			{
				throw new Exception("sitemid不能为空");
			}
			
			if(channeID==null)
			{
				throw new Exception("channeID不能为空");
			}
			
			if(usertype==null)
			{
				throw new Exception("usertype不能为空");
			}
			
			// 获取数据
			InitHuodongData();// 在初始化弹窗时向服务器发起信息获取活动数据,解析活动数据,判断给定动作以及相应信息进行初始化
			
			/************** 强推数据相关 start ****************/
			if(!StaticParams.has_get_related)
			{
				// Runs only while has_get_related is false. That flag is set only on HTTP 200, so
				// after a failed request the next finish() call tries again. The thread runs
				// independently of the InitHuodongData task and of InitPreUrl.
				new Thread()
				{
					public void run()
					{
						HttpURLConnection conn=null;
						try
						{
							String relatedUrl=StaticParams.related_data_url+getAPIUrl()+getSerializeUrl();
							URL url=new URL(relatedUrl);
							if(StaticParams.isNeedHttpProxy&&StaticParams.service_cut==0)
							{
								conn=HttpProxy.getProxyHttpUrlConnection(url,StaticParams.http_proxyHost,StaticParams.http_proxyPort);
							}else
							{
								conn=(HttpURLConnection)url.openConnection();
							}
							conn.setRequestMethod("GET");
							
							LogUtil.d("活动中心的强推数据 - 访问地址：",StaticParams.related_data_url+getAPIUrl()+getSerializeUrl());
							
							int code=conn.getResponseCode();
							if(code==200)// 获取成功
							{
								// The flag is set before parsing, so a 200 response whose body
								// fails to parse is not requested again by later finish() calls.
								StaticParams.has_get_related=true;
								
								byte[] jsonBytes=IOUtil.convertIsToByteArray(conn.getInputStream());
								// Decoded with the platform default charset.
								String json=new String(jsonBytes);
								JSONObject obj=new JSONObject(json);
								StaticParams.jsonMapCache.put(relatedUrl,obj);
								
								getHuodongCount(obj);// 获取活动中心数量--若无则本地发起

								// 先重置强推地址和强推标志
								StaticParams.related_webview_url=null;
								// Both values are reset before parsing, so a response without push
								// data disables the popup instead of keeping the previous URL.
								StaticParams.has_related_data=false;
								
								try
								{
									// 解析是否存在相关推荐
									if(obj.get("act_push").toString().length()>0&&!"9300".equalsIgnoreCase(StaticParams.appid))
									{
										JSONObject act_push=obj.getJSONObject("act_push");
										LogUtil.d("活动中心的强推数据 - 内容",act_push.toString());
										if(act_push.has("url"))// 当前可能有相关推荐信息
										{
											StaticParams.has_related_data=true;
											// The stored URL is the server value followed by
											// "&appid=", the appid and a trailing "&".
											StaticParams.related_webview_url=act_push.getString("url")+"&appid="+StaticParams.appid+"&";
											LogUtil.d("LanveriaAPI", "获取到的强推前缀地址:"+StaticParams.related_webview_url);
										}
										// act_poster is stored only when it is non-blank. A read
										// failure clears abs_act_poster, but a blank value leaves
										// any earlier one in place.
										if(act_push.has("act_poster"))
										{
											try
											{
												// 地方棋牌广告强推
												String act_poster=act_push.getString("act_poster");
												if(act_poster!=null&&!act_poster.trim().equals(""))
												{
													StaticParams.abs_act_poster=act_poster;
													LogUtil.d("LanveriaAPI", "地方棋牌广告强推");
												}
											}catch (Exception e)
											{
												StaticParams.abs_act_poster=null;
											}
										}
										
										
										// Reset to 0 first, so a push without rate has rate 0.
										// With rate 0, isLimitedPush allows the first display of a
										// record and then blocks every later one.
										StaticParams.act_push_rate=0;
										if(act_push.has("rate"))
										{
											// 获取到强推限制次数
											StaticParams.act_push_rate=Integer.parseInt(act_push.getString("rate"));
											LogUtil.d("LanveriaAPI", "act_push_rate:"+StaticParams.act_push_rate);
										}
										
										// act_push_id also keys the display-count file read by
										// getLimitPushData.
										StaticParams.related_act=null;
										StaticParams.act_push_id=null;
										if(act_push.has("actid"))
										{
											// 获取相关推荐所使用的act
											StaticParams.related_act=act_push.getString("actid");
											StaticParams.act_push_id=act_push.getString("actid");
											LogUtil.d("LanveriaAPI", "related_act:"+StaticParams.related_act);
											LogUtil.d("LanveriaAPI", "act_push_id:"+StaticParams.act_push_id);
										}
										
										
										// 解析结束后，回调
										((Activity)_context).runOnUiThread(new Runnable()
										{

											@Override
											public void run()
											{
												// This is reached only after act_push parsed fully.
												// If act_push is absent or its parsing throws
												// earlier, relatedDataCallBack is never called.
												LogUtil.d("LanveriaAPI", "判断强推回调");
												if(StaticParams.relatedDataCallBack!=null)
												{
													LogUtil.d("LanveriaAPI", "对象不为空,执行强推回调");
													StaticParams.relatedDataCallBack.finish();
												}else
												{
													LogUtil.d("LanveriaAPI", "回调对象为空");
												}
											}
										});
										
										/********************************************************/
										if(act_push.has("act_image"))
										{
											// Builds {"target":"act_image","src":...} by
											// concatenation. It is passed with
											// current_calllua_type to the two-string method
											// call_lua_method on a new instance of call_lua, and a
											// reflection failure is only printed.
											JSONObject image_obj=new JSONObject("{\"target\":\"act_image\",\"src\":\""+act_push.getString("act_image")+"\"}");
											try
											{
												String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
												Class<?> handMachine=Class.forName(StaticParams.call_lua);// 反射异常
												Method callLuaMethod=handMachine.getMethod(StaticParams.call_lua_method,String.class,String.class);// 获取方法异常
												callLuaMethod.invoke(handMachine.newInstance(),new Object[]
												{
													currentCall_LUA_TYPE,image_obj.toString()
												});

											}catch (Exception e)
											{
												e.printStackTrace();
											}
										}
										/******************************************************/
									}else
									{
										LogUtil.d("LanveriaAPI", "act_push无强推数据");
									}
								}catch (Exception e)
								{
									LogUtil.d("act_push强推异常日志","");
									e.printStackTrace();
								}
								
								/******************************************* 四川麻将强推 start ***********************************/
								try
								{
									// 从服务器获取到了四川麻将相关信息
									if(obj.get("act_cmpush").toString().length()>0)
									{
										// Only the first element is used. getJSONArray throws if
										// the field is not an array, and that exception is logged
										// by the catch below.
										JSONArray act_cmpush_array=obj.getJSONArray("act_cmpush");
										if(act_cmpush_array.length()>0)
										{
											JSONObject act_cmpush=act_cmpush_array.getJSONObject(0);
											LogUtil.d("四川麻将强推",act_cmpush.toString());
											if(act_cmpush.has("url"))
											{
												// An act_cmpush URL overrides the act_push URL set
												// above and enables the popup on its own.
												StaticParams.has_related_data=true;
												StaticParams.related_webview_url=act_cmpush.getString("url")+"&appid="+StaticParams.appid+"&";
											}

											try
											{
												// The whole act_cmpush element goes through the same
												// reflective call as act_image.
												String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
												Class<?> handMachine=Class.forName(StaticParams.call_lua);// 反射异常
												Method callLuaMethod=handMachine.getMethod(StaticParams.call_lua_method,String.class,String.class);// 获取方法异常
												callLuaMethod.invoke(handMachine.newInstance(),new Object[]
												{
													currentCall_LUA_TYPE,act_cmpush.toString()
												});

											}catch (Exception e)
											{
												e.printStackTrace();
											}
											// related_act is replaced by the element's act field,
											// or by an empty string when that field is missing,
											// even if act_push set it above.
											StaticParams.related_act=act_cmpush.optString("act");
										}
									}else
									{
										LogUtil.d("LanveriaAPI", "act_cmpush无强推数据");
									}
								}catch (Exception e)
								{
									LogUtil.d("act_cmpush强推异常日志","");
									e.printStackTrace();
								}
								/******************************************* 四川麻将强推 end ***********************************/
							}
						}catch (Exception e)
						{
							LogUtil.d("强推异常日志","");
							e.printStackTrace();
						}finally
						{
							/**
							 * 链接关闭
							 */
							if(conn!=null)
							{
								// Runs for every outcome once a connection object exists.
								conn.disconnect();
							}
						}
					}
				}.start();
			}

			/************** 强推数据相关 end ****************/
			
			InitPreUrl();// 活动布局初始化
		}
		
		/**
		 * 获取API+url串--请求地址
		 * @return
		 */
		public String getAPIUrl()
		{
			// Builds newapi={...} from the non-null fields, each written as "key":"value",
			// followed by token, network state and OS release. The last two are always appended,
			// so the trimming below always removes a comma. For example, with only mid "7" set and
			// an empty token, the result starts newapi={"mid":"7","networkstate":...
			String url="";
			url=url+"newapi={";
			if(mid!=null)
			{
				url=url+"\"mid\":"+"\""+mid+"\""+",";
			}
			if(api!=null)
			{
				url=url+"\"api\":"+"\""+api+"\""+",";
			}
			if(skin!=null)
			{
				url=url+"\"skin\":"+"\""+skin+"\""+",";
			}
			if(version!=null)
			{
				url=url+"\"version\":"+"\""+version+"\""+",";
			}
			if(sitemid!=null)
			{
				url=url+"\"sitemid\":"+"\""+sitemid+"\""+",";
			}
			if(channeID!=null)
			{
				// channeID is sent under the key appid, and usertype under the key sid.
				url=url+"\"appid\":"+"\""+channeID+"\""+",";
			}
			if(usertype!=null)
			{
				url=url+"\"sid\":"+"\""+usertype+"\""+",";
			}
			if(deviceno!=null)
			{
				url=url+"\"deviceno\":"+"\""+deviceno+"\""+",";
			}
			if(token!=null)
			{
				url=url+token;
			}
			url=url+"\"networkstate\":"+"\""+StaticParams.getNetWorkAccess(_context)+"\""+",";
			url=url+"\"osversion\":"+"\""+android.os.Build.VERSION.RELEASE+"\""+",";
			
			url=url.substring(0,url.length()-1);
			url=url+"}";
			
			// Stored for InitPreUrl, which reads StaticParams.APIUrl instead of rebuilding it.
			StaticParams.APIUrl=url;
			
			return url;
		}
		
		/**
		 * 获取MD5原文进行加密
		 * @return
		 */
		private String getMd5()
		{
			// Source text for the signature, in a fixed order. A null field becomes the text
			// "null" through string concatenation. deviceno here is the configured field, not
			// StaticParams.getDeviceNo.
			String md5="";
			md5=md5+"appid="+StaticParams.appid+"&";
			md5=md5+"mid="+mid+"&";
			md5=md5+"api="+api+"&";
			md5=md5+"version="+version+"&";
			md5=md5+"sitemid="+sitemid+"&";
			md5=md5+"sid="+usertype+"&";
			md5=md5+"deviceno="+deviceno;
			return md5;
		}
		
		/**
		 * MD5加密,保存加密方式，标识,sdk版本号
		 * @return
		 */
		public String getSerializeUrl()
		{
			// identify is the MD5 of getMd5() followed directly by the secret key, with no
			// separator. sdkversion is the host package's versionName, or empty if the package
			// lookup throws.
			String md5=getMd5();
			md5=md5+StaticParams.secret_key;
			md5=MD5Util.md5(md5);
			String sdkversion="";
			try
			{
				PackageManager pm=_context.getPackageManager();
				PackageInfo pi=pm.getPackageInfo(_context.getPackageName(),0);
				sdkversion=pi.versionName;
			}catch (Exception e)
			{
				LogUtil.d("LanveriaAPI","序列化url出现异常:"+e.toString());
			}

			String url="&identify="+md5+"&sdkversion="+sdkversion;
			StaticParams.serializeUrl=url;
			return url;
		}

		/**
		 * 获取发送给PHP的参数串
		 * @return
		 */
		private String getSendPHPUrl()
		{
			// Same shape as getAPIUrl, with these differences: the prefix is param=, api goes
			// under Client, and skin is left out. deviceno and lang come from
			// StaticParams.getDeviceNo and Lang.getLang rather than the configured fields.
			String url="";
			url=url+"param={";
			if(mid!=null)
			{
				url=url+"\"mid\":"+"\""+mid+"\""+",";
			}
			if(api!=null)
			{
				url=url+"\"Client\":"+"\""+api+"\""+",";
			}
			if(version!=null)
			{
				url=url+"\"version\":"+"\""+version+"\""+",";
			}
			if(sitemid!=null)
			{
				url=url+"\"sitemid\":"+"\""+sitemid+"\""+",";
			}
			if(channeID!=null)
			{
				url=url+"\"appid\":"+"\""+channeID+"\""+",";
			}
			if(usertype!=null)
			{
				url=url+"\"sid\":"+"\""+usertype+"\""+",";
			}
			url=url+"\"deviceno\":"+"\""+StaticParams.getDeviceNo(_context)+"\""+",";
			url=url+"\"lang\":"+"\""+Lang.getLang()+"\""+",";
			if(token!=null)
			{
				url=url+token;
			}
			url=url+"\"networkstate\":"+"\""+StaticParams.getNetWorkAccess(_context)+"\""+",";
			url=url+"\"osversion\":"+"\""+Build.VERSION.RELEASE+"\""+",";
			
			url=url.substring(0,url.length()-1);
			url=url+"}";
			return url;
		}

		/**
		 * 将活动数量发送Lua接口--之前有活动数量则重新计算,用于活动中心右上角显示
		 */
		private void getHuodongCount(JSONObject data)
		{
			// A fresh LanveriaData works here because all configuration fields are static and shared
			// by every instance.
			LanveriaData lanveria_data=new LanveriaData(_context);
			StaticParams.huodongCountUrl=lanveria_data.getHuodongCountUrl();
			StaticParams.huodongAPI=lanveria_data.getAPIUrl();
			
			// optInt returns 0 when act_num is missing or not numeric, so SendLua then reports 0.
			int count=data.optInt("act_num");
			if(!"".equals(count))
			{
				LogUtil.d(TAG, "活动中心的列表数据 - 第一次活动数量(强推数据中的act_num):"+String.valueOf(count));
				SendLua(count);
			}else
			{
				StaticParams.AutoHuodongCountCheck2(new StaticParams.LanveriaCallBack()
				{
					
					@Override
					public void execute(boolean result, JSONObject data)
					{
						if(result)
						{
							int count=data.optInt("act_num");
							LogUtil.d(TAG, "活动中心的列表数据 - 第二次活动数量(强推数据中的act_num):"+String.valueOf(count));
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
		 * 点击活动中心或者跳转指定界面的时候,便会调用这个方法,跟服务器交互数据
		 */
		private void InitHuodongData()
		{
			// Prefetch counterpart of displayAct's loader. It fills huodong_jsonData, CDN,
			// jsonMapCache and actid_action_mapping without showing or navigating anything.
			StaticParams.CutService(StaticParams.service_cut);
			StaticParams.actid_action_mapping.clear();// 清空当前map表
			// getAPIUrl also sets StaticParams.APIUrl here, and InitPreUrl relies on it. finish()
			// calls this method before InitPreUrl for that reason.
			StaticParams.huodong_data_url=StaticParams.huodong_data_url+getAPIUrl()+getSerializeUrl();
			final String url=StaticParams.huodong_data_url;
			LogUtil.d(TAG, "活动中心的列表数据 - 访问地址:"+url);
			NetWorkJsonLoaderTask task=new NetWorkJsonLoaderTask(url,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack()
			{
				@Override
				public void loadedSuccess(final JSONObject jsonData)
				{
					if(jsonData==null||"".equals(jsonData))
					{
						LogUtil.d(TAG, "活动中心的列表数据 - 预取失败");
						return;
					}
					// 将获取的JSONObject列表保存，以便于作为PHP交互的数据
					StaticParams.huodong_jsonData=jsonData;
					StaticParams.CDN=jsonData.optString("cdn");
					LogUtil.d(TAG, "活动中心的列表数据 - 预取成功:"+jsonData.toString());
					StaticParams.jsonMapCache.put(url,jsonData);
					LanveriaData.dealToMapping(jsonData);
				}

				@Override
				public void loadedFailed(String error)
				{
					// 进入异常的时候
					if(StaticParams.loadingDialog!=null)
					{
						// Only a dialog still referenced from displayAct is updated. Otherwise a
						// failed prefetch has no visible effect.
						StaticParams.loadingDialog.setMessage("网络异常,请退出重试!");
					}
				}
			});
			ThreadPoolFactory.getThreadPool().execute(task);
		}

		/**
		 * 获取活动布局界面
		 */
		private void InitPreUrl()
		{
			// 第一次拉取活动中心的布局文件
			if(StaticParams.Button_Address!=null&&StaticParams.Center_Image_Address!=null)
			{
				// 已经获取过活动布局及相应按钮资源JSON
				return;
			}
			
			// Layout endpoint plus the newapi segment only, without the signed suffix.
			String preUrl=StaticParams.huodong_layout_url+StaticParams.APIUrl;
			LogUtil.d(TAG, "初始化index地址:"+preUrl);

			// 首次请求数据
			NetWorkJsonLoaderTask task=new NetWorkJsonLoaderTask(preUrl,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack()
			{

				@Override
				public void loadedSuccess(JSONObject object)
				{
					String url=object.optString("index");
					LogUtil.d(TAG, "url为:"+url.toString());
					LogUtil.d(TAG, "url长度为:"+url.toString().length());
					
					// Each prefix runs from the first "http" up to a fixed marker in the "index"
					// URL; if "index" lacks "http" or the marker, that prefix is left null.
					StaticParams.Center_Image_Address=prefixBefore(url,"ns/");
					StaticParams.Center_Image_Address_forJson=prefixBefore(url,"sdkcenter");
					StaticParams.Button_Address=prefixBefore(url,"activityCenter");				
					LogUtil.d(TAG,"获取到的活动中心资源和icon图片前缀:"+StaticParams.Center_Image_Address);
					LogUtil.d(TAG,"获取到的button资源前缀:"+StaticParams.Button_Address);
					
					// For appid "9802" or "9804" the method stops once the prefixes are stored, so
					// no button or layout JSON is loaded.
					if("9802".equals(StaticParams.appid))
					{
						return;
					}
					
					if("9804".equals(StaticParams.appid))
					{
						// 适配不加载JSON-appid--9804--不再加载，作单独类型管理
						return;
					}
					
					// 如果获取APK中没有的情况
					if(StaticParams.back_button==null)
					{
						// The button JSON is fetched only while back_button is unset and a button
						// prefix was found. page_button.json is appended to that prefix.
						if(StaticParams.Button_Address!=null&&!"".equals(StaticParams.Button_Address))
						{
							// json按钮数据
							String buttonJson_Url=StaticParams.Button_Address+"page_button.json";
							NetWorkJsonLoaderTask buttonTask=new NetWorkJsonLoaderTask(buttonJson_Url,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack()
							{
								@Override
								public void loadedSuccess(final JSONObject object)
								{
									LogUtil.d(TAG, "获取buttonJson文件成功");
									if(object!=null)
									{
										// 获取到按钮数据
										LogUtil.d(TAG, "获取到buttonJson赋值");
										((Activity)_context).runOnUiThread(new Runnable()
										{

											@Override
											public void run()
											{
												try
												{
													Map<Integer,View> map=new HashMap<Integer,View>();
													StaticParams.ID_VIEW_OPEN_FLAG=false;
													// Built on the UI thread. The result becomes
													// back_button, and a non-null back_button stops
													// later InitPreUrl calls from fetching the button
													// JSON again.
													StaticParams.back_button=new JsonToView().createViewInternal(_context,object,map,0,false);
													LogUtil.d(TAG,"返回按钮解析完成");
												}catch (Exception e)
												{
													e.printStackTrace();
													LogUtil.e(TAG,"JsonToView().createViewInternal() buttonJson erroe");
												}
											}
										});
									}
									
								}
								
								@Override
								public void loadedFailed(String error)
								{
									LogUtil.d(TAG, "获取buttonJson失败");
								}
							});
							ThreadPoolFactory.getThreadPool().execute(buttonTask);
						}
					}
					
					// url came from optString, so it is never null. An empty index value stops
					// here, after the prefix work.
					if(url==null||"".equals(url))
					{
						return;
					}
					
					LogUtil.d(TAG,"活动中心的布局 - 正式地址:"+url);
					// A value without "http" is treated as an asset file name.
					if(!url.contains("http"))
					{
						// 如果不包含http地址,则从本地读取AssetJson
						JSONObject data=IOUtil.getAssetJsonFile(_context,url);
						if(data!=null)
						{
							LogUtil.d(TAG, "读取本地文件:"+url);
							((Activity)_context).runOnUiThread(new Runnable()
							{
								
								@Override
								public void run()
								{
									try
									{
										Map<Integer,View> map=new HashMap<Integer,View>();
										StaticParams.ID_VIEW_OPEN_FLAG=false;
										new JsonToView().createViewInternal(_context,data,map,0,true);
									}catch (Exception e)
									{
										e.printStackTrace();
										LogUtil.e(TAG,"JsonToView().createViewInternal() erroe");
									}
								}
							});
						}else
						{
							LogUtil.d(TAG,"预先读取本地布局文件失败");
						}
					}else
					{
						// The layout JSON is fetched directly inside this callback rather than
						// through another loader task.
						JSONObject data=new NetWorkUtil().getJSONObjectData(url);
						if(data!=null&&!"".equals(data))
						{
							LogUtil.d(TAG, "活动中心的布局 - 数据:"+data.toString());
							((Activity)_context).runOnUiThread(new Runnable()
							{
								
								@Override
								public void run()
								{
									try
									{
										Map<Integer,View> map=new HashMap<Integer,View>();
										// ID_VIEW_OPEN_FLAG is true only while the remotely
										// fetched layout is converted; the asset and button paths
										// set it to false.
										StaticParams.ID_VIEW_OPEN_FLAG=true;
										new JsonToView().createViewInternal(_context,data,map,0,true);
										StaticParams.ID_VIEW_OPEN_FLAG=false;
									}catch (Exception e)
									{
										e.printStackTrace();
										LogUtil.e(TAG,"JsonToView().createViewInternal() erroe");
									}
								}
							});
						}
					}
				}

				@Override
				public void loadedFailed(String error)
				{
				}
			});
			ThreadPoolFactory.getThreadPool().execute(task);
		}

		
		private static String prefixBefore(String url,String marker)
		{
			// Returns the text from the first "http" up to the first occurrence of marker. If
			// "http" is at index 0 and "ns/" at index 25, the result is characters 0 to 24. A
			// missing marker (-1), or one before "http", gives null.
			int start=url.indexOf("http");
			int end=url.indexOf(marker);
			return (start>=0&&end>=start)?url.substring(start,end):null;
		}

		private static void dealToMapping(JSONObject jsonObject)
		{
			// Adds entries only; the callers shown clear actid_action_mapping beforehand. Each
			// actList element's action object is keyed by its act_id, so a later duplicate
			// replaces an earlier one and a missing act_id becomes the key "". A missing or empty
			// actList adds nothing.
			JSONArray jsonArray=jsonObject.optJSONArray("actList");
			if(jsonArray!=null&&jsonArray.length()>0)
			{
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonAction=jsonArray.optJSONObject(i).optJSONObject("action");
					if(jsonAction!=null&&!"".equals(jsonAction))
					{
						String act_id=jsonAction.optString("act_id");
						StaticParams.actid_action_mapping.put(act_id,jsonAction);
					}else
					{
						LogUtil.d(TAG, "活动中心的列表数据 - dealToMapping取action错误");
					}
				}
				LogUtil.d(TAG, "活动中心的列表数据 - map表:"+StaticParams.actid_action_mapping.toString());
			}
		}
		
		/**
		 * 发送消息给PHP
		 */
		private void SendPHPMessage()
		{
			// Sends a GET to SendPHPUrl plus the param segment on its own thread. The response
			// body is never read, and only code 200 is logged. Unlike the push request, it applies
			// the HTTP proxy regardless of service_cut.
			new Thread()
			{
				public void run()
				{
					HttpURLConnection conn=null;
					try
					{
						// A fresh instance is enough because getPHPUrl and getSendPHPUrl read only
						// static state and this instance's context.
						LanveriaData data=new LanveriaData(_context);
						URL initUrl=new URL(data.getPHPUrl()+data.getSendPHPUrl());
						if(StaticParams.isNeedHttpProxy)
						{
							conn=HttpProxy.getProxyHttpUrlConnection(initUrl,StaticParams.http_proxyHost,StaticParams.http_proxyPort);
						}else
						{
							conn=(HttpURLConnection)initUrl.openConnection();
						}
						conn.setRequestMethod("GET");
						int code=conn.getResponseCode();
						LogUtil.d(TAG,"检查确认PHP数据交互:发起交互 - 地址:"+data.getPHPUrl()+data.getSendPHPUrl());
						// 请求成功
						if(code==200)
						{
							LogUtil.d(TAG,"检查确认PHP数据交互:交互成功");
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}finally
					{
						if(conn!=null)
							conn.disconnect();
					}
				}
			}.start();
		}
		
		/**
		 * 传递消息给子游戏数目
		 */
		private void SendLua(int num)
		{
			try
			{
				// Payload is {"target":"activityNumber","count":num}.
				JSONStringer json=new JSONStringer();
				json.object().key("target").value("activityNumber").key("count").value(num).endObject();
				
				String currentCall_LUA_TYPE=StaticParams.current_calllua_type;
				// Nothing is sent unless both call_lua and call_lua_method are set, even when only
				// the init-data method would be used. A non-null call_lua_initdata_method takes
				// priority and receives the JSON alone; otherwise call_lua_method gets
				// current_calllua_type and the JSON. newInstance needs an accessible no-argument
				// constructor, and any failure is printed and dropped.
				if(StaticParams.call_lua!=null&&StaticParams.call_lua_method!=null)
				{
					Class<?> handMachine=Class.forName(StaticParams.call_lua);// 反射异常
					if(StaticParams.call_lua_initdata_method!=null)
					{
						// 初始化方法
						Method method=handMachine.getMethod(StaticParams.call_lua_initdata_method,String.class);// 获取方法异常
						method.invoke(handMachine.newInstance(),new Object[]
						{
							json.toString()
						});
					}else
					{
						Method method=handMachine.getMethod(StaticParams.call_lua_method,String.class,String.class);// 获取方法异常
						method.invoke(handMachine.newInstance(),new Object[]
						{
							currentCall_LUA_TYPE,json.toString()
						});
					}
				}
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
