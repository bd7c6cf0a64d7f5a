/*
 * Opens a full-screen dialog built from JSON downloaded from the address in the callback's "json"
 * field. show() keeps the context and callback data in fields and starts a network task on the
 * shared thread pool. A non-empty result is posted to handler, and the handler's thread runs
 * showDialog. showDialog builds the view tree and can pass "extraId" ids with "excutorValue"
 * changes to ActionData under StaticParams.callback_id_view. It then configures, registers and
 * shows the dialog.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowUserInfoView {
    private final static String TAG = "ShowUserInfoView";
    /**
     * Static, so one map is passed to JsonToView by every instance and every showDialog call, not
     * just this one.
     */
    private static HashMap<Integer, View> hashMap = new HashMap<>();
    private Context context;
    public LanveriaViewDialog dialog = null;
    public final int DIALOG_DATA = 0;
    JSONObject backData = null;
    JSONObject callBack = null;

    /**
     * Bound to the Looper of the thread that creates this object. It logs the received JSON and
     * then builds the dialog from the fields set by show().
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DIALOG_DATA:
                JSONObject dialog_data = (JSONObject) msg.obj;
                LogUtil.i(TAG, "获取到数据为:" + dialog_data.toString());
                showDialog(dialog_data, callBack, backData);
                break;
            }
        };

    };

    public void show(Context con, JSONObject back_data, JSONObject callback) {
        context = con;
        this.backData = back_data;
        callBack = callback;
        try {
            String json = callback.getString("json");
            // There is no assets branch: every name goes to the network loader, whether or not it
            // contains "http".
            getCallBackDialogFile(json);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "ShowAnotherView.show error:" + e.toString());
        }

    }

    /**
     * 从网络url地址获取jsonObject 加载网络上json文件 获取弹框展示数据
     * 
     * @param filePath
     */
    public void getCallBackDialogFile(String filePath) {
        NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(filePath,
                new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
                    @Override
                    public void loadedSuccess(JSONObject data) {
                        LogUtil.i(TAG, "请求地址为:" + filePath);
                        // An empty object (length 0) posts no message, so no dialog appears.
                        if (data != null && data.length() > 0
                                && !"".equals(data)) {
                            Message msg = new Message();
                            msg.what = DIALOG_DATA;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void loadedFailed(String error) {
                    }
                });
        ThreadPoolFactory.getThreadPool().execute(task);
    }

    /**
     * 加载数据 创建Dialog对象展示界面
     * 
     * @param jsonFile
     * @param callback
     * @param back_data
     */
    public void showDialog(JSONObject jsonFile, JSONObject callback,
            JSONObject back_data) {
        try {
            // The flag is raised only for the view build; it is lowered right after and again in
            // the finally, so an exception cannot leave it set.
            StaticParams.CALLBACK_OPEN_FLAG = true;
            ViewGroup callback_View = (ViewGroup) new JsonToView()
                    .createViewInternal(context, jsonFile, hashMap, 0, false);
            StaticParams.CALLBACK_OPEN_FLAG = false;
            JSONArray extraId = callback.optJSONArray("extraId");
            JSONObject excutorValue = callback.optJSONObject("excutorValue");
            // ActionData runs only when both keys hold non-empty values. For example, extraId [3,
            // 5] with a non-empty excutorValue gives id_Array [3, 5], and this happens before the
            // dialog is registered or shown.
            if (extraId != null && extraId.length() > 0 && excutorValue != null
                    && excutorValue.length() > 0) {
                ArrayList<Integer> id_Array = new ArrayList<Integer>();
                for (int x = 0; x < extraId.length(); x++) {
                    // A non-Integer entry makes this cast throw. The outer catch logs it, and the
                    // dialog is then not shown.
                    int y = (int) extraId.opt(x);
                    id_Array.add(y);
                }
                ActionData actionData = new ActionData();
                if (excutorValue != null && excutorValue.length() > 0
                        && !"".equals(excutorValue)) {
                    actionData.classfyData(id_Array, excutorValue, StaticParams.callback_id_view);
                }
            }
            // A null tree skips all dialog work, but any ActionData step above has already run.
            if (callback_View != null) {
                callback_View.setFocusable(true);
                callback_View.setFocusableInTouchMode(true);
                callback_View.requestFocus();
                dialog = new LanveriaViewDialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setDialogView(callback_View);
                dialog.setValue();
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                LayoutParams layoutparams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setContentView(callback_View, layoutparams);
                LogUtil.i(TAG, "显示对话框界面");
                // The dialog and its view are registered before show(), the view under
                // StaticParams.callback_id_view.
                SmallViewManager.getInstance().push(dialog);
                IdManager.getInstance().push(callback_View, StaticParams.callback_id_view, 1);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "showDialog error:" + e.toString());
        } finally {
            // This runs on both the success and the failure path.
            StaticParams.CALLBACK_OPEN_FLAG = false;
        }
    }

}
