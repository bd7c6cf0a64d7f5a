package com.lanveria.presenter.callback;

import org.json.JSONObject;

/**
 * 支持json请求的回调
 */
public interface JsonObjectLoaderCallBack {
    /**请求到JsonObject数据成功的回调*/
     void loadedSuccess(JSONObject object);

    /**请求到服务器的数据失败的回调*/
     void loadedFailed(String string);
}
