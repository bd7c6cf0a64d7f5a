/*
 * Fetches a dialog layout described as JSON with a network loader task on a shared thread pool,
 * then builds a full-screen dialog from it on the Handler's thread and shows it. show stores the
 * context and both JSON arguments in fields, reads the layout location from the callback's "json"
 * key and starts the load. A non-empty result is posted as a DIALOG_DATA message, and
 * handleMessage passes it to showDialog together with the stored fields. showDialog turns the JSON
 * into views, applies optional extra actions, and registers the dialog and its root view with the
 * view and id managers before showing it.
 */
package com.lanveria.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.action.base.ActionData;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.IdManager;
import com.lanveria.manager.SmallViewManager;
import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowUserInfoView {
	/**
	 * Holds the dialog from the latest showDialog call that built a view; it stays null until
	 * then.
	 */
	public LanveriaViewDialog dialog = null;
	private Context context;
	private static final String TAG = "ShowUserInfoView";
	public final int DIALOG_DATA = 0;
	/**
	 * show sets both fields and handleMessage reads them later, so a second show that comes before
	 * the first load finishes makes the first result use the newer values.
	 */
	JSONObject backData = null;
	JSONObject callBack = null;

	public void show(Context con, JSONObject back_data, JSONObject callback) {

		context = con;
		backData = back_data;
		callBack = callback;

		try {
			// getString throws JSONException when the key is absent, so no load starts and the
			// error is only logged.
			String json = callback.getString("json");

			getCallBackDialogFile(json);

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "ShowAnotherView.show error:" + e.toString());
		}
	}

	public void getCallBackDialogFile(final String filePath) {
		NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(filePath,
				new JsonObjectLoaderCallBack() {
					@Override
					public void loadedSuccess(JSONObject data) {
						LogUtil.d(TAG, "请求地址为:" + filePath);
						// A null or empty result ends the load here; nothing is posted, so no
						// dialog appears.
						if (data == null || data.length() <= 0
								|| "".equals(data)) {
							return;
						}
						Message msg = new Message();
						msg.what = DIALOG_DATA;
						msg.obj = data;
						// The result goes through the Handler so that showDialog runs on the
						// thread whose looper the Handler was created with, not on the pool
						// thread.
						handler.sendMessage(msg);
					}
					
					@Override
					public void loadedFailed(String error) {
					}
				});
		ThreadPoolFactory.getThreadPool().execute(task);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIALOG_DATA:
				JSONObject dialog_data = (JSONObject) msg.obj;

				LogUtil.d(TAG, "获取到数据为:" + dialog_data.toString());

				showDialog(dialog_data, callBack, backData);
				break;

			default:
				break;
			}
		}
	};

	public void showDialog(JSONObject jsonFile, JSONObject callback,
			JSONObject back_data) {
		try {
			StaticParams.CALLBACK_OPEN_FLAG = true;

			// createViewInternal receives the static hashMap, which every instance of this class
			// shares.
			ViewGroup callback_View = (ViewGroup) new JsonToView()
					.createViewInternal(context, jsonFile,
							hashMap, 0, false);
			// The flag is raised only around building the view; the finally below also resets it if
			// createViewInternal throws.
			StaticParams.CALLBACK_OPEN_FLAG = false;

			// Actions are classified only when extraId and excutorValue are both present and
			// non-empty; for example extraId [3, 7] gives id_Array [3, 7], which classfyData
			// receives with excutorValue and StaticParams.callback_id_view.
			JSONArray extraId = callback.optJSONArray("extraId");
			JSONObject excutorValue = callback.optJSONObject("excutorValue");
			if (extraId != null && extraId.length() > 0) {
				if (excutorValue != null && excutorValue.length() > 0) {
					ArrayList<Integer> id_Array = new ArrayList<Integer>();
					for (int x = 0; x < extraId.length(); x++) {
						// Each element must be an Integer; any other type throws
						// ClassCastException, which the outer catch logs, and then no dialog is
						// shown.
						int y = (Integer) extraId.opt(x);
						id_Array.add(y);
					}
					ActionData actionData = new ActionData();
					if (excutorValue != null && excutorValue.length() > 0
							&& !"".equals(excutorValue)) {
						actionData.classfyData(id_Array, excutorValue,
								StaticParams.callback_id_view);
					}
				}
			}
			
			// A null root view skips the dialog entirely.
			if (callback_View != null) {
				callback_View.setFocusable(true);
				callback_View.setFocusableInTouchMode(true);
				callback_View.requestFocus();

				dialog = new LanveriaViewDialog(context);

				// The title feature must be requested before setContentView below, because Android
				// rejects requestWindowFeature once content has been added.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));

				dialog.setDialogView(callback_View);
				dialog.setValue();

				dialog.getWindow().setLayout(
						WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT);
				dialog.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);

				ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
						WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT);

				dialog.setContentView(callback_View, layoutparams);

				LogUtil.d(TAG, "显示对话框界面");
				// Both registrations happen before show, so the managers already hold the dialog
				// and its root view when it appears.
				SmallViewManager.getInstance().push(dialog);
				IdManager.getInstance().push(callback_View,
						StaticParams.callback_id_view, 1);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "showDialog error:" + e.toString());
		} finally {
			StaticParams.CALLBACK_OPEN_FLAG = false;
		}

	}

	/**
	 * Static, so every JsonToView build from any instance gets the same map, and it keeps its
	 * contents between dialogs.
	 */
	private static HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

}
