/*
 * Dispatches a JSON-described callback to a view class chosen by its "type" field, passing the
 * activity, the returned data and the callback object on unchanged. Unknown types and
 * "submitUserInfo" do nothing.
 */
package com.lanveria.presenter.callback;

import android.content.Context;

import com.lanveria.sdkutil.LogUtil;
import com.lanveria.view.RefreshView;
import com.lanveria.view.ShowAnotherView;
import com.lanveria.view.ShowUserInfoView;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBack {
    private static final String TAG = "CallBack";

    public static void call(Context activity, JSONObject back_data, JSONObject callback) {

        try {
            String callback_type = callback.getString("type");
            switch (callback_type) {
                case "showAnotherView":
                    (new ShowAnotherView()).show(activity, back_data, callback);
                    break;
                case "submitUserInfo":
                    break;
                case "refreshView":
                    (new RefreshView()).show(activity, back_data, callback);
                    break;
                case "showUserInfoView":
                    (new ShowUserInfoView()).show(activity, back_data, callback);
                    break;
            }
        } catch (JSONException e) {
            // Reached when "type" is missing; the error is only logged and the caller is not told.
            e.printStackTrace();
            LogUtil.d("CallBack.call() error");
        }
    }
}
