/*
 * Loads the JSON page named by a BaseAction, builds it into a view with JsonToView, and shows it
 * in a full-screen dialog. A URL containing "http" is fetched on the shared thread pool; anything
 * else is read from assets at once. Either path posts the JSON to handler, which builds the view
 * and hands it to showDetailPager.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpDetailView {

	private static final String TAG = "JumpWebView";
	public BaseAction action;
	public LanveriaViewDialog dialog;
	private Context context;
	/**
	 * Serves both as the handler's message code and as the value passed to IdManager.push.
	 */
	private static final int NEW_VIEW = 0;

	public View detailPager = null;

	/**
	 * Reused by every build of this instance and never cleared, so a later page's keys start after
	 * the earlier page's views.
	 */
	Map<Integer, View> hashMap = new HashMap<Integer, View>();

	public JumpDetailView(Context con, BaseAction action) {
		this.action = action;
		context = con;
	}

	// 初始化view
	public void show() {
		String jsonFile = action.json;
		LogUtil.i(TAG, "fileName:" + jsonFile);
		String loadurl = null;
		// isNew 1 selects the JSON base address and any other value selects the image base
		// address; the file name is appended unchanged.
		if (action.isNew == 1) {
			loadurl = StaticParams.Center_Image_Address_forJson + jsonFile;
		} else {
			loadurl = StaticParams.Center_Image_Address + jsonFile;
		}

		if (!loadurl.contains("http")) {
			JSONObject _jsonObject = IOUtil.getAssetJsonFile(context, loadurl);
			Message m = handler.obtainMessage();
			m.what = NEW_VIEW;
			m.obj = _jsonObject;
			handler.sendMessage(m);
		} else {
			final NetWorkJsonLoaderTask jsonLoader = new NetWorkJsonLoaderTask(loadurl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

				@Override
				public void loadedSuccess(JSONObject _jsonObject) {

					// Null or empty results post nothing, and loadedFailed also does nothing, so
					// in those cases no dialog appears.
					if (_jsonObject != null && _jsonObject.length() > 0) {
						LogUtil.i(TAG, " detail jsonData为:" + _jsonObject.toString());
						Message m = handler.obtainMessage();
						m.what = NEW_VIEW;
						m.obj = _jsonObject;
						handler.sendMessage(m);

					}

				}

				@Override
				public void loadedFailed(String errorMessage) {

				}
			});
			ThreadPoolFactory.getThreadPool().execute(jsonLoader);
		}

	}

	private void showDetailPager(View pager) {

		if (pager != null && !"".equals(pager)) {
			dialog = new LanveriaViewDialog(context);
			// Android requires the title feature to be requested before content is added. The
			// background is then made transparent and the window stretched to full screen.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));// 设置dialog背景颜色为透明色
			dialog.setDialogView(pager);
			dialog.setValue();
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);// 设置全屏
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			dialog.addContentView(pager, params);
			LogUtil.i(TAG, "显示对话框界面");
			dialog.show();
			// The dialog and the id-to-view mapping are registered after show, and the flag
			// records that a native detail page is open.
			BigViewManager.getInstance().push(dialog);

			// 保存id和view的映射
			IdManager.getInstance().push(pager, StaticParams.id_view, NEW_VIEW);
			StaticParams.isShow_NativeDetailView = true;
		} else {
			LogUtil.i(TAG, "详情页面对象为空");

		}

	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this object. Views are therefore built on that thread.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEW_VIEW:
				if (null != msg.obj && !"".equals(msg.obj)) {
					// The shared id map is emptied before each build, and ID_VIEW_OPEN_FLAG is set
					// to true before the build and back to false after it returns. Detail pages
					// use page_index 0 and needCache false.
					StaticParams.id_view.clear();
					try {
						JsonToView jsonCreator = new JsonToView();
						StaticParams.ID_VIEW_OPEN_FLAG = true;
						detailPager = jsonCreator.createViewInternal(context, (JSONObject) msg.obj, hashMap, 0, false);
						StaticParams.ID_VIEW_OPEN_FLAG = false;
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.i(TAG, "JumpDetailView JsonToView().createViewInternal() error");
					}
					if (detailPager != null) {
						showDetailPager(detailPager);
					} else {
						LogUtil.w(TAG, "详情页面为空");
					}
				} else {
					LogUtil.w(TAG, "详情页的数据为空");
				}

			default:
				break;
			}
		}
	};

}
