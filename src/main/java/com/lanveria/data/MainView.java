/*
 * Fetches a layout description in JSON, builds a view tree from it with JsonToView, and shows that
 * tree in a full-screen dialog. startSDK does the fetching on a worker thread: it reads a first
 * document, derives address prefixes from its "index" URL, and then loads the layout from an asset
 * or over the network. The layout is posted as a CENTER_VIEW message to the static handler, which
 * builds and shows the dialog. mActivity and many StaticParams fields are shared between these
 * steps. closeSDK dismisses the UI and resets that state, so startSDK must run again before the
 * center can show.
 */
package com.lanveria.data;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainView {
	private static final String TAG = "MainView";
	/**
	 * Doubles as the message code and as the level passed to createViewInternal and
	 * IdManager.push.
	 */
	private static final int CENTER_VIEW = 0X00;
	/**
	 * Set by startSDK, read by the handler when it builds the dialog, and nulled by closeSDK.
	 */
	public static Activity mActivity = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that first initializes MainView.
	 * That must be the main thread, because the handler creates and shows dialogs.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CENTER_VIEW:
				LanveriaViewDialog dialog = null;
				View view = null;
				Map<Integer, View> id_views = new HashMap<Integer, View>();
				// Per-build state is reset before construction, so animations, item_is_null and
				// id_view reflect only this layout.
				AnimManager.getInstance().clear();
				StaticParams.item_is_null = false;
				StaticParams.is_showing_center = true;
				StaticParams.id_view.clear();
				try {
					StaticParams.ID_VIEW_OPEN_FLAG = true;
					view = new JsonToView().createViewInternal(mActivity,
							(JSONObject) msg.obj, id_views, CENTER_VIEW, true);
					StaticParams.ID_VIEW_OPEN_FLAG = false;
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e(TAG, "JsonToView().createViewInternal() erroe");
				}
				// Both contexts are set even if the build failed, because Client.explorer and
				// other callers read StaticParams._context.
				StaticParams._context = mActivity;
				StaticParams.activityContext = mActivity;
				if (StaticParams.item_is_null) {
					LogUtil.i(TAG, "列表为空");
				} else if (!StaticParams.item_is_null) {
					LogUtil.i(TAG, "列表不为空");
				}
				// A null view, whether from an exception or an empty result, means no dialog is
				// created and nothing is pushed onto the managers.
				if (view != null) {
					view.setFocusable(true);
					view.setFocusableInTouchMode(true);
					view.requestFocus();
					dialog = new LanveriaViewDialog(mActivity);
					// requestWindowFeature must come before setContentView. The zero-color
					// drawable makes the window background transparent, and the layout and flag
					// make the dialog cover the whole screen.
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(0));
					dialog.setDialogView(view);
					dialog.setValue();
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

					dialog.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					dialog.setContentView(view, layoutParams);
					LogUtil.d(TAG, "显示对话框界面");
					// Both pushes happen before show(), so closeSDK can find this dialog as the
					// top of BigViewManager.
					BigViewManager.getInstance().push(dialog);
					IdManager.getInstance().push(view, StaticParams.id_view,
							CENTER_VIEW);
					dialog.show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Work runs on a new thread because it does network reads. If the first fetch fails,
	 * has_click_center is cleared and nothing is shown.
	 */
	public static void startSDK(final Activity activity) {
		/**
		 * 先进行参数的初始化
		 */
		mActivity = activity;
		new Thread() {
			public void run() {
				String preUrl = StaticParams.huodong_layout_url
						+ StaticParams.APIUrl;
				LogUtil.d(TAG, "活动中心的布局 - 预取地址:" + preUrl);
				JSONObject preJsonData = null;
				try {
					preJsonData = new NetWorkUtil().getJSONObjectData(preUrl);
				} catch (Exception e) {
					StaticParams.has_click_center = false;
				}
				if (preJsonData != null && !"".equals(preJsonData)) {
					// optString returns "" when "index" is missing. That fails every indexOf check
					// and the non-empty test below, so nothing loads.
					String url = preJsonData.optString("index");
					if ((StaticParams.Button_Address == null
							|| StaticParams.Center_Image_Address == null)
							&& url.indexOf("http") >= 0
							&& url.indexOf("ns/") >= 0
							&& url.indexOf("sdkcenter") >= 0
							&& url.indexOf("activityCenter") >= 0) {
						LogUtil.d(TAG, "url长度为:" + url.length());
						StaticParams.Center_Image_Address = url.substring(
								url.indexOf("http"), url.indexOf("ns/"));
						StaticParams.Center_Image_Address_forJson = url
								.substring(url.indexOf("http"),
										url.indexOf("sdkcenter"));
						StaticParams.Button_Address = url.substring(url
								.indexOf("http"), url.indexOf("activityCenter"));
						LogUtil.d(TAG, "获取到的活动中心资源和icon图片前缀:"
								+ StaticParams.Center_Image_Address);
						LogUtil.d(TAG, "获取到的button前缀:"
								+ StaticParams.Button_Address);
						// The back button is built at most once, while back_button is still null.
						// Its JSON is fetched on the thread pool and turned into a view on the UI
						// thread; a failure is only logged.
						if (StaticParams.back_button == null
								&& StaticParams.Button_Address != null
								&& !"".equals(StaticParams.Button_Address)) {
							String buttonJsonUrl = StaticParams.Button_Address
									+ "page_button.json";
							NetWorkJsonLoaderTask buttonTask = new NetWorkJsonLoaderTask(
									buttonJsonUrl,
									new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

										@Override
										public void loadedSuccess(
												final JSONObject object) {
											LogUtil.d(TAG, "获取buttonJson文件成功");
											if (object != null) {
												LogUtil.d(TAG, "获取到buttonJson赋值");
												activity
														.runOnUiThread(new Runnable() {

															@Override
															public void run() {
																try {
																	Map<Integer, View> hashMap = new HashMap<Integer, View>();
																	// The flag is cleared and the last argument is false
																	// here, unlike the center build, which runs with the
																	// flag set and passes true.
																	StaticParams.ID_VIEW_OPEN_FLAG = false;
																	StaticParams.back_button = new JsonToView()
																			.createViewInternal(
																					activity,
																					object,
																					hashMap,
																					CENTER_VIEW,
																					false);
																	LogUtil.d(
																			TAG,
																			"返回按钮解析完成");
																} catch (Exception e) {
																	e
																			.printStackTrace();
																	LogUtil
																			.e(
																					TAG,
																					"JsonToView().createViewInternal() buttonJson erroe");
																}
															}
														});
											}
										}

										@Override
										public void loadedFailed(String error) {
											LogUtil.d(TAG, "获取buttonJson失败");
										}
									});
							ThreadPoolFactory.getThreadPool().execute(
									buttonTask);
						}
					}
					if (url != null && !"".equals(url)) {
						LogUtil.d(TAG, "活动中心的布局 - 正式地址:" + url);
						// A URL without "http" is treated as an asset file name and read from the
						// app's assets. Otherwise the layout is fetched over the network on this
						// same worker thread.
						if (!url.contains("http")) {
							JSONObject object = IOUtil.getAssetJsonFile(
									activity, url);
							if (object != null) {
								LogUtil.d(TAG, "读取本地文件:" + url);
								// Only the JSON crosses threads; view building happens in the
								// handler.
								Message message = handler.obtainMessage();
								message.what = CENTER_VIEW;
								message.obj = object;
								handler.sendMessage(message);
							} else {
								LogUtil.d(TAG, "读取本地布局文件失败");
							}
						} else {
							JSONObject jsonData = new NetWorkUtil()
									.getJSONObjectData(url);
							if (jsonData == null || "".equals(jsonData)) {
							} else {
								LogUtil.d(TAG, "活动中心的布局 - 数据:" + jsonData.toString());
								Message message = handler.obtainMessage();
								message.what = CENTER_VIEW;
								message.obj = jsonData;
								handler.sendMessage(message);
							}
						}
					}
				}
			};
		}.start();
	}

	// 中心条目点击以后SDK所有相关资源分为四类
	// 1.所有的对话框和弹出框(dialog和popupwindow)
	// 2.相关的图片资源相关的内容
	// 2.1.所有的imageview显示的图片和对应的bitmap
	// 2.2.所有背景和按钮对应的drawable
	// 3.相关的存储数据内容
	// 3.1.所有的网络数据(jsondata和jsonobject)
	// 4.相关的队列和作用域
	// 4.1.作业域和队列
	// 4.2.线程池相关的内容
	// 5.其它相关内容
	// 6.清除引用,帮助GC
	public static void closeSDK() {
		// Only the top dialog is dismissed: the small-view stack's top when that stack is
		// non-empty, otherwise the big-view stack's top. Both stacks are then emptied.
		// allCloseCallBack runs after the managers are cleared but before the caches, contexts and
		// mActivity are reset.
		StaticParams.has_click_center = false;
		if (SmallViewManager.getInstance().length() != 0) {
			if (SmallViewManager.getInstance().getTop() != null) {
				SmallViewManager.getInstance().getTop().dismiss();
			}
		} else {
			if (BigViewManager.getInstance().getTop() != null) {
				BigViewManager.getInstance().getTop().dismiss();
			}
		}
		SmallViewManager.getInstance().clear();
		BigViewManager.getInstance().clear();
		IdManager.getInstance().clear();
		if (StaticParams.allCloseCallBack != null) {
			StaticParams.allCloseCallBack.close();
		}
		StaticParams.jsonMapCache.clear();
		StaticParams.bitmap_hash.clear();
		StaticParams.showing_WebRelatedView.clear();
		StaticParams.showing_WebDetailView.clear();
		StaticParams.activityContext = null;
		StaticParams._context = null;
		mActivity = null;
		StaticParams.dataView = null;
		if (StaticParams.dataEntity != null) {
			StaticParams.dataEntity = null;
		}
		StaticParams.showing_WebDetailView.clear();
		StaticParams.isShow_WebDetailWindow = false;
		StaticParams.showing_WebRelatedView.clear();
		StaticParams.isShow_WebRelatedWindow = false;
		ImagePoolFactory.getInstance().clear();
		// shutdownNow interrupts running pool tasks, so a pending button-JSON load can be cut off.
		ThreadPoolFactory.getThreadPool().shutdownNow();
		ThreadPoolFactory.clearObject();
		StaticParams.id_view.clear();
		StaticParams.callback_id_view.clear();
		StaticParams.listAnimator.clear();
		StaticParams.actid_action_mapping.clear();
		StaticParams.bitmap_hash.clear();
		StaticParams.huodong_jsonData = null;
		StaticParams.huodong_layout_jsonData = null;
		StaticParams.ITEM_HAS_CLICKED = false;
		// System.gc is only a request to the runtime; collection is not guaranteed.
		System.gc();
	}

}
