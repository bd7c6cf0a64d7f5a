/*
 * Delivers either a parsed JSONObject on success or an error string.
 */
package com.lanveria.presenter.callback;

import org.json.JSONObject;

/**
 * 活动营销网络请求回调
 */
public interface RelatedDataCallBack {

    public void LoadedSuccess(JSONObject object);

    public void LoadedFailed(String string);
}
