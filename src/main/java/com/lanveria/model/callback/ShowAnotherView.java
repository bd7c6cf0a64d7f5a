/*
 * Opens a full-screen dialog whose layout is described by a JSON file named in the callback's
 * "json" field. show() stores the context and callback data in fields. It then loads the JSON from
 * the app's assets, or through a network task on the shared thread pool when the name contains
 * "http". Both loaders post the parsed object to handler as a DIALOG_DATA message, so the dialog
 * is built on the handler's thread. Load and parse failures are only logged, and no dialog
 * appears.
 */
package com.lanveria.model.callback;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调点打开另一弹框
 * 
 * 
 */
public class ShowAnotherView {
    private final static String TAG = "ShowAnotherView";
    /**
     * Passed to JsonToView as its map argument on every showDialog call of this instance; each
     * instance has its own map.
     */
    private HashMap<Integer, View> hashMap = new HashMap<>();
    private Context context;
    public LanveriaViewDialog dialog = null;
    public final int DIALOG_DATA = 0;
    JSONObject backData = null;
    JSONObject callBack = null;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object; that thread must have a Looper. It reads callBack and backData from the fields
     * show() sets.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DIALOG_DATA:
                JSONObject dialog_data = (JSONObject) msg.obj;
                showDialog(dialog_data, callBack, backData);
                break;
            }
        }

    };

    public void show(Context con, JSONObject back_data, JSONObject callback) {
        context = con;
        this.backData = back_data;
        callBack = callback;
        try {
            // A missing "json" key throws JSONException, which is only logged. Any name without
            // "http", such as "dialogs/tip.json", is read from assets.
            String json = callback.getString("json");
            // json文件在assets目录下 通过加载assets下json文件打开弹框
            if (!(json.contains("http"))) {
                getAssetFile(json);
            } else {// json文件在网络上 通过加载网络上json文件打开弹框
                getCallBackDialogFile(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "ShowAnotherView.show error:" + e.toString());
        }

    }

    /**
     * 加载assets目录下json文件
     * 
     * @param filePath
     */
    public void getAssetFile(String filePath) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(filePath);
            // Reads the whole asset into memory and decodes it with the platform default charset.
            // A missing asset or invalid JSON ends up in the catch below.
            byte[] bytes = IOUtil.convertIsToByteArray(is);
            String data = new String(bytes);
            JSONObject object = new JSONObject(data);
            if (object != null && !"".equals(object)) {
                Message msg = new Message();
                msg.what = DIALOG_DATA;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "parse the callback json file error:"
                    + e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "getAssetJsonFile callback error:" + e.toString());
            }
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
                        // An empty object (length 0) sends no message, so no dialog appears.
                        if (data != null && data.length() > 0
                                && !"".equals(data)) {
                            Message msg = new Message();
                            msg.what = DIALOG_DATA;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void loadedFailed(String error) {}
                });
        // The task runs asynchronously; this method returns at once and the result comes back
        // through the callback.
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
            // The flag is set only while JsonToView builds the tree. It is cleared in the finally,
            // so a build exception cannot leave it set.
            StaticParams.CALLBACK_OPEN_FLAG = true;
            ViewGroup callback_View;
            try {
                callback_View = (ViewGroup) new JsonToView()
                        .createViewInternal(context, jsonFile, hashMap, 0, false);
            } finally {
                StaticParams.CALLBACK_OPEN_FLAG = false;
            }
            // 校验回调参数是否为数字，否则抛出异常
            Integer.parseInt(callback.getString("excutorId"));
            Integer.parseInt(callback.getString("updateId"));
            if (callback_View != null) {
                callback_View.setFocusable(true);
                callback_View.setFocusableInTouchMode(true);
                callback_View.requestFocus();
                dialog = new LanveriaViewDialog(context);
                // Android requires window features to be requested before content is set, so this
                // must stay ahead of setContentView below.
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
                // The dialog and its view are registered with the managers before show(); the view
                // goes in under StaticParams.callback_id_view.
                SmallViewManager.getInstance().push(dialog);
                IdManager.getInstance().push(callback_View, StaticParams.callback_id_view, 1);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "showDialog error:" + e.toString());
        }
    }

}
