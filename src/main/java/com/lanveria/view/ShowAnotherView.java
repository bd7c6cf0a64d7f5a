/*
 * Opens a secondary full-screen dialog built from a JSON layout. show() reads the layout source
 * from the callback's "json" field: a value containing "http" is fetched on the shared thread
 * pool, and any other value is read at once from the app assets. Both paths post the parsed
 * JSONObject to handler. handleMessage then calls showDialog, which builds the view with
 * JsonToView and shows it in a LanveriaViewDialog. That dialog is registered as a small page, so
 * LanveriaViewDialog.release closes it before any big page.
 */
package com.lanveria.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import com.lanveria.constant.StaticParams;
import com.lanveria.manager.IdManager;
import com.lanveria.manager.SmallViewManager;
import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowAnotherView {

    private static final String TAG = "ShowAnotherView";
    /**
     * Stored by show() and used later by showDialog, after the load has finished.
     */
    private Context context;
    /**
     * Passed to every createViewInternal call on this instance, so entries from earlier builds
     * stay in it.
     */
    private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
    public LanveriaViewDialog dialog = null;
    public final int DIALOG_DATA = 0;
    /**
     * Kept in fields because handleMessage reads them after the load; calling show() again before
     * the load returns replaces them.
     */
    JSONObject backData = null;
    JSONObject callBack = null;

    public void show(Context con, JSONObject back_data, JSONObject callback) {
        context = con;
        backData = back_data;
        callBack = callback;
        String json;
        try {
            json = callback.getString("json");
            // A value containing "http" anywhere is fetched over the network; a plain asset name
            // such as layouts/a.json is read from assets.
            if (json.contains("http")) {
                getCallBackDialogFile(json);
            } else {
                getAssetFile(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.d(TAG, "ShowAnotherView.show error:" + e.toString());
        }
    }

    public void getAssetFile(String filePath) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = am.open(filePath);
            byte[] bytes = IOUtil.convertIsToByteArray(is);
            // The bytes are decoded with the platform default charset.
            String data = new String(bytes);
            // A malformed file throws JSONException, which is caught below, so no dialog is shown.
            JSONObject object = new JSONObject(data);
            if (object != null && !"".equals(object)) {
                // Posting through handler even on this direct path means showDialog runs on the
                // handler's thread for both sources.
                Message msg = new Message();
                msg.what = DIALOG_DATA;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "parse the callback json file error:" + e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.d(TAG, "getAssetJsonFile callback error:" + e.toString());
            }
        }
    }

    // 联网获取服务器上的文件
    public void getCallBackDialogFile(final String filePath) {

        NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(filePath,
                new JsonObjectLoaderCallBack() {

                    @Override
                    public void loadedSuccess(JSONObject data) {
                        LogUtil.d(TAG, "请求地址为:" + filePath);

                        // An empty response posts nothing, so no dialog opens.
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
     * The no-argument Handler constructor binds to the Looper of the thread that creates
     * ShowAnotherView, and that thread runs showDialog.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case DIALOG_DATA:
                    JSONObject dialog_data = (JSONObject) msg.obj;
                    showDialog(dialog_data, callBack, backData);
                    break;
            }
        }
    };

    public void showDialog(JSONObject jsonFile, JSONObject callback,
                           JSONObject back_data) {
        try {

            // The flag is set only while the view is built. It is reset even if createViewInternal
            // throws.
            StaticParams.CALLBACK_OPEN_FLAG = true;
            ViewGroup callback_View;
            try {
                callback_View = (ViewGroup) new JsonToView()
                        .createViewInternal(context, jsonFile, hashMap, 0, false);
            } finally {
                StaticParams.CALLBACK_OPEN_FLAG = false;
            }
            // Both fields must hold numeric strings. A missing field or a non-number throws and is
            // caught below, so the dialog is not shown even though the view was built.
            int excutorId = Integer.parseInt(callback.getString("excutorId"));
            int updateId = Integer.parseInt(callback.getString("updateId"));

            if (callback_View != null) {
                // The built view takes focus so that key events reach it.
                callback_View.setFocusable(true);
                callback_View.setFocusableInTouchMode(true);
                callback_View.requestFocus();
                dialog = new LanveriaViewDialog(context);

                // Dialog requires requestWindowFeature to be called before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // ColorDrawable(0) is fully transparent, so only the built view is visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setDialogView(callback_View);
                dialog.setValue();
                dialog.getWindow()
                        .setLayout(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                dialog.getWindow().addFlags(
                        LayoutParams.FLAG_FULLSCREEN);
                android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setContentView(callback_View, layoutParams);
                Log.d(TAG, "显示对话框界面");
                // The dialog is pushed onto the small stack before show(), so that
                // LanveriaViewDialog.release treats it as a small page and pops it together with its
                // IdManager entry.
                SmallViewManager.getInstance().push(dialog);
                IdManager.getInstance().push(callback_View,
                        StaticParams.callback_id_view, 1);
                dialog.show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(TAG, "showDialog error:" + e.toString());
        }
    }
}
