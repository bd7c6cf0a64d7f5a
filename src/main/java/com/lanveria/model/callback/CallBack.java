/*
 * Dispatches a callback description to the handler named by its "type" string, passing the context
 * and returned data through unchanged. Each call builds a fresh handler object, so no state
 * carries over between calls. Unrecognised types and "submitUserInfo" do nothing.
 */
package com.lanveria.model.callback;

import android.content.Context;

import com.lanveria.model.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调点执行
 * 
 * 
 */
public class CallBack {
    private final static String TAG = "CallBack";

    public static void call(Context context, JSONObject back_data,
            JSONObject callback) {
        try {
            // A missing "type" key throws JSONException, which is only logged here, so nothing is
            // dispatched.
            String callback_type = callback.getString("type");
            switch (callback_type) {
            // 显示另一界面
            case "showAnotherView":
                new ShowAnotherView().show(context, back_data, callback);
                break;
            // 显示界面
            case "showUserInfoView":
               new ShowUserInfoView().show(context, back_data, callback);
                break;
            // 刷新界面
            case "refreshView":
                 new RefreshView().show(context, back_data, callback);

            case "submitUserInfo":
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "CallBack.call() error");
        }

    }
}
