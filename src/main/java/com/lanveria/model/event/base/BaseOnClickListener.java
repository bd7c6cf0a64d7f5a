/*
 * Base class for click listeners that are configured through the setters and then attached to a
 * view. The setters store their values in protected fields, and subclasses read those fields
 * inside Click. onClick records the clicked view in mCurrentView and then delegates to Click, so
 * subclass logic always runs with mCurrentView already set. No setter validates or copies its
 * argument, and any field that was never set stays null or 0.
 */
package com.lanveria.model.event.base;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseOnClickListener implements View.OnClickListener, BaseActionListener {
    private static final String TAG = "BaseOnClickListener";
    /**
     * Subclass hook called from onClick with the clicked view; the configuration fields are read
     * at click time, so setters called after a click affect only later clicks.
     */
    public abstract void Click(View v);
    protected String type;
    protected String act_id;
    protected JSONArray executorId;
    protected JSONObject params;
    protected JSONObject callback;
    protected JSONArray extraId;
    protected JSONObject excutorValue;
    protected String url;
    protected String popurl;
    protected View mCurrentView;

    /**
     * superViewId and viewId default to 0, not -1, so a subclass that tests for >= 0 treats an
     * unset id as view 0.
     */
    protected int superViewId;
    protected JSONArray subViewId;
    protected JSONObject viewsChange;
    protected JSONArray viewsId;
    protected int viewId;

    @Override
    public void onClick(View v) {
        mCurrentView = v;
        Click(v);
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setAct_id(String act_id) {
        this.act_id = act_id;
    }

    @Override
    public void setExcutorId(JSONArray excutorId) {
        this.executorId = excutorId;
    }

    @Override
    public void setParams(JSONObject params) {
        this.params = params;
    }

    @Override
    public void setCallBack(JSONObject callback) {
        this.callback = callback;
    }

    @Override
    public void setExtraId(JSONArray extraId) {
        this.extraId = extraId;
    }

    @Override
    public void setExcutorValue(JSONObject excutorValue) {
        this.excutorValue = excutorValue;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setPopurl(String popurl) {
        this.popurl = popurl;
    }

    @Override
    public void setSuperViewId(int viewId) {
        this.superViewId = viewId;
    }

    @Override
    public void setSubViewId(JSONArray viewIds) {
        this.subViewId = viewIds;
    }

    @Override
    public void setViewsChange(JSONObject viewId) {
        this.viewsChange = viewId;
    }

    @Override
    public void setViewsId(JSONArray viewId) {
        this.viewsId = viewId;
    }

    @Override
    public void setViewId(int viewId) {
        this.viewId = viewId;
    }
}
