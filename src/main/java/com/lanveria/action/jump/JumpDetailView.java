/*
 * Builds a native detail page from a JSON layout fetched over the network and shows it full-screen
 * in a dialog. show chooses the base address, runs a NetWorkJsonLoaderTask on the shared thread
 * pool, and on a non-empty result switches to the UI thread of StaticParams._context. There it
 * builds the view through JsonToView using this instance's hashMap. showDetailPager then wraps
 * that view in a LanveriaViewDialog and registers the dialog with BigViewManager and the view with
 * IdManager. StaticParams.id_view is cleared before each build, and ID_VIEW_OPEN_FLAG is raised
 * only around createViewInternal.
 */
package com.lanveria.action.jump;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.action.base.BaseAction;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.BigViewManager;
import com.lanveria.manager.IdManager;
import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.view.LanveriaViewDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpDetailView {
	
	private Context context;
	public BaseAction action;
	public View detailPager = null;
	/**
	 * Created once in the constructor and passed to every createViewInternal call, so repeated
	 * show calls on one instance share it.
	 */
	Map<Integer, View> hashMap;
	/**
	 * The same key goes to createViewInternal and IdManager.push, so the built view and its id
	 * registration line up.
	 */
	private static final int NEW_VIEW = 0;
	private static final String TAG = "JumpWebView";
	public LanveriaViewDialog dialog;
	
	
	public JumpDetailView(Context con,BaseAction action) {
		super();
		this.action = action;
		this.context = con;
		hashMap = new HashMap<Integer, View>();
	}

	
	public void show(){
		String fileName = action.json;
		LogUtil.d(TAG, "fileName:"+fileName);
		String pageUrl = "";
		// Only isNew == 1 selects the JSON address; any other value, 0 included, uses
		// Center_Image_Address. For example, json "a.json" with isNew 1 becomes
		// Center_Image_Address_forJson + "a.json".
		if (action.isNew == 1) {
			pageUrl = StaticParams.Center_Image_Address_forJson + fileName;
		}else {
			pageUrl = StaticParams.Center_Image_Address + fileName;
		}
		// A final copy is needed because the anonymous callback below logs it.
		final String url = pageUrl;
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(pageUrl,new JsonObjectLoaderCallBack() {
			
			@Override
			public void loadedSuccess(final JSONObject jsonData) {
					// A null or empty object ends here with nothing shown, and loadedFailed does
					// nothing, so a failed fetch leaves the screen unchanged.
					if (jsonData != null && jsonData.length()>0) {
						LogUtil.d(TAG, " detail jsonData为:"+jsonData.toString());
						StaticParams.id_view.clear();
						((Activity)StaticParams._context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {	
								if (jsonData != null && jsonData.length()>0) {
									try {
										StaticParams.ID_VIEW_OPEN_FLAG = true;
										detailPager = new JsonToView()
												.createViewInternal(context, jsonData, hashMap, NEW_VIEW, false);
										StaticParams.ID_VIEW_OPEN_FLAG = false;
									} catch (Exception e) {
										e.printStackTrace();
										LogUtil.d(TAG, "JumpDetailView JsonToView().createViewInternal() error");
									}
									
									// The dialog is opened only when the build produced a view;
									// otherwise a log line is the only effect.
									if (detailPager != null) {
										showDetailPager(detailPager);
									}else {
										LogUtil.d(TAG, "详情页面为空");
									}
								
								}else {
									LogUtil.d(url);
									StaticParams.item_is_null = true;
									LogUtil.d("活动中心列表数据为0");
									StaticParams.showNoItemText();
								}
							}
						});
					}
			}
			
			@Override
			public void loadedFailed(String result) {
				
			}
		});
		ThreadPoolFactory.getThreadPool().execute(task);
	}
	
	/**
	 * Builds the dialog in a fixed order. requestWindowFeature must run before any content is
	 * added, or Android throws. The background is a fully transparent ColorDrawable and the window
	 * fills the screen without a status bar.
	 */
	private void showDetailPager(View detailPager) {
		if (detailPager != null && !"".equals(detailPager)) {
			
			// 初始化dialog
			dialog = new LanveriaViewDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
			Drawable drawable = new ColorDrawable(0);
			dialog.getWindow().setBackgroundDrawable(drawable);
			dialog.setDialogView(detailPager);
			dialog.setValue();
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			dialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			LayoutParams layoutparams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			dialog.addContentView(detailPager, layoutparams);
			LogUtil.d(TAG, "显示对话框界面");
			dialog.show();
			// Pushing onto BigViewManager makes this dialog the top entry, which is what later
			// dismissal via getTop() acts on.
			BigViewManager.getInstance().push(dialog);
			// Registers the built view under NEW_VIEW against the freshly cleared
			// StaticParams.id_view.
			IdManager.getInstance().push(detailPager, StaticParams.id_view, NEW_VIEW);
			StaticParams.isShow_NativeDetailView = true;
		
		}else {
			
			LogUtil.d(TAG, "详情页面对象为空");
		}
	}
	
}
