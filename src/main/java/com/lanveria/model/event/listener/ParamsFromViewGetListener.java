/*
 * On click, walks the params JSON object, whose keys are numeric view ids and whose values are
 * arrays of property names, reads each named property from the matching view, and logs the
 * collected map. It then posts a message whose handler calls CallBack.call with the activity
 * context, an empty JSON object and the configured callback. When any key was resolved outside
 * id_view, the top small view is dismissed after the message is posted.
 */
package com.lanveria.model.event.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.SmallViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Params参数的获取类
 */
public class ParamsFromViewGetListener extends BaseOnClickListener {
    private static final String TAG = "ParamsFromViewGetListener";
    private final int CALL_BACK_DATA = 0;

    public ParamsFromViewGetListener() {
    }


    @Override
    public void Click(View _view) {
        boolean isCloseDialog = false;
        // With null params, Click returns without posting, so the callback is not called.
        if(params == null || "".equals(params)){
            return;
        }

        HashMap<Integer, ArrayList<String>> paramsMap = new HashMap<Integer, ArrayList<String>>();
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            // Every key must parse as an int; a non-numeric key makes Integer.parseInt throw
            // NumberFormatException.
            String key = iterator.next();
            View currentView;
            // Keys below id_view.size() are read from id_view; other keys come from
            // callback_id_view and cause the top small view to close afterwards.
            if(Integer.parseInt(key) < StaticParams.id_view.size()){
                currentView = StaticParams.id_view.get(Integer.parseInt(key));
            }else{
                currentView = StaticParams.callback_id_view.get(Integer.parseInt(key));
                isCloseDialog = true;
            }
            // Each value is read as a JSON array of strings such as ["text","textSize"], and each
            // entry adds one element to valueList in the same order.
            JSONArray keyList = params.optJSONArray(key);
            ArrayList<String> valueList = new ArrayList<String>();
            for (int y = 0; y < keyList.length(); y++) {
                String y_value = (String) keyList.opt(y);
                String y_value_split = classfyValue(currentView, y_value);

                valueList.add(y_value_split);
            }
            LogUtil.i(TAG, "正在获取");
            paramsMap.put(Integer.parseInt(key), valueList);
        }

        LogUtil.i(TAG, "params拿到的数据为:" + paramsMap.toString());
        Message msg = new Message();
        msg.what = CALL_BACK_DATA;
        // The handler ignores msg.obj and builds its own empty JSONObject for the callback.
        msg.obj = "";
        handler.sendMessage(msg);


        // Dismissal needs both conditions: a key at or above id_view.size(), such as key "9" with
        // 8 entries, and a non-null top view on the small stack.
        if(isCloseDialog && SmallViewManager.getInstance().getTop()!=null){
            SmallViewManager.getInstance().getTop().dismissView();
        }

    }

    /**
     * 按类型从控件读取对应的值，控件为空时返回空串
     *
     * @param view 读取的控件
     * @param y_value 值的类型，"text" 或 "textSize"
     * @return 读取到的值，类型未知时为 null
     */
    private String classfyValue(View view, String y_value) {
        String value_splice = null;
        if (view == null) {
            value_splice = "";
        } else {
            // Both cases cast to TextView, so the view must be a TextView or a subclass of it.
            // "textSize" is truncated to whole pixels, so 24.5 becomes "24".
            switch (y_value) {
                case "text":
                    value_splice = ((TextView) view).getText().toString();
                    break;
                case "textSize":
                    value_splice = Integer.toString((int) ((TextView) view).getTextSize());
                    break;
            }
        }

        return value_splice;
    }

    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALL_BACK_DATA:
                    JSONObject jsonObject = new JSONObject();
                    StaticParams.detailContext = StaticParams.activityContext;
                    CallBack.call(StaticParams.detailContext, jsonObject, callback);
                    break;
            }
        }
    };

}
