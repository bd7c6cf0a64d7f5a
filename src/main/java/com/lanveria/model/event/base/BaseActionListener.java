/*
 * Setter-only contract through which a caller configures a listener with an action type, ids, JSON
 * parameters, a callback object, URLs and view ids before the listener is used.
 */
package com.lanveria.model.event.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动作监听接口
 *
 */
public interface BaseActionListener {
    void setType(String type);
    void setAct_id(String act_id);
    void setExcutorId(JSONArray excutorId);
    void setParams(JSONObject params);
    void setCallBack(JSONObject callback);
    void setExtraId(JSONArray extraId);
    void setExcutorValue(JSONObject excutorValue);
    void setUrl(String url);
    void setPopurl(String popurl);

    /**
     * The methods below carry view ids as a single int, as arrays of ids, or as a JSON object of
     * view changes.
     */
    void setSuperViewId(int viewId);
    void setSubViewId(JSONArray viewIds);
    void setViewsChange(JSONObject viewId);
    void setViewsId(JSONArray viewId);
    void setViewId(int viewId);
}
