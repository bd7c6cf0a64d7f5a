/*
 * On click, fetches JSON from the configured url on the thread pool when url is set, and moves
 * each listed child view under the superViewId parent. A non-empty response is posted to the
 * handler, which calls CallBack.call with the activity context, the response and the configured
 * callback object. The view moves run directly inside Click and do not wait for the request.
 */
package com.lanveria.model.event.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class AddViewToViewListener extends BaseOnClickListener {
    private final String TAG = "AddViewToViewListener";
    private final int CALL_BACK_DATA = 0;
    public AddViewToViewListener() {
    }


    @Override
    public void Click(View _view) {
        LogUtil.i(TAG, "点击了AddViewToView");
        if(url != null){
            // The current time in milliseconds is appended to url as-is, so each request has a
            // distinct address; for example, url "a?t=" at 12345 ms becomes "a?t=12345".
            final String completeUrl = url + Long.toString(System.currentTimeMillis());
            NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(completeUrl, new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
                @Override
                public void loadedSuccess(JSONObject jsonObject) {
                    LogUtil.i(TAG, "请求地址为:" + completeUrl);
                    if (jsonObject != null && jsonObject.length() > 0 && !("").equals(jsonObject)) {
                        Message msg = new Message();
                        msg.what = CALL_BACK_DATA;
                        msg.obj = jsonObject;
                        // Posting through the handler moves the callback onto the handler's thread
                        // instead of running it inside the loader callback. A failed load posts
                        // nothing, so the callback is not called.
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void loadedFailed(String error) {

                }
            });
            ThreadPoolFactory.getThreadPool().execute(task);
        }
        if(subViewId != null){
            for (int index = 0; index < subViewId.length(); index++) {
                final int childId = (Integer) subViewId.opt(index);
                // Ids past the end of StaticParams.id_view are skipped; with 5 entries, only ids 0
                // to 4 are moved.
                if (childId <= StaticParams.id_view.size() - 1) {
                    View childView = StaticParams.id_view.get(childId);
                    if ((!("").equals(subViewId)) && superViewId >= 0) {
                        View parentView = StaticParams.id_view.get(superViewId);
                        // An Android view can have only one parent, and addView throws
                        // IllegalStateException for a view that still has one, so the child is
                        // detached from its current parent first.
                        if (childView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) childView.getParent()).removeView(childView);
                        }
                        ((ViewGroup) parentView).addView(childView);
                    }
                }
            }
        }

    }
    public Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){
                case CALL_BACK_DATA:
                    JSONObject _jsonObject = (JSONObject)msg.obj;
                    LogUtil.i(TAG, "AddViewToView获取到数据为:" + _jsonObject.toString());
                    // detailContext is overwritten with activityContext on every response, before
                    // the callback runs.
                    StaticParams.detailContext = StaticParams.activityContext;
                    CallBack.call(StaticParams.detailContext, _jsonObject, callback);
                    break;
            }
        }
    };
}
