package com.lanveria.action.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Setters that BaseActionHelper uses to pass parsed BaseAction fields to a click listener.
 */
public interface BaseActionListener {
	/**
	 * 设置Action的type
	 * @param type
	 */
	public void setType(String type);
	/**
	 * 设置行为event的唯一ID
	 * @param act_id
	 */
	public void setAct_id(String act_id);
	/**
	 * 设置执行器id
	 * @param excutorId
	 */
	public void setExcutorId(JSONArray excutorId);
	/**
	 * 设置执行器数据信息
	 * @param excutorValue
	 */
	public void setExcutorValue(JSONObject excutorValue);
	/**
	 * 设置额外的需要隐藏的组件
	 * @param extraId
	 */
	public void setExtraId(JSONArray extraId);
	/**
	 * 设置点击或确认参数
	 * @param params
	 */
	public void setParams(JSONObject params);
	/**
	 * 设置点击或确认的回调参数
	 * @param callback
	 */
	public void setCallBack(JSONObject callback);
	/**
	 * 设置网页和固定UI的链接
	 * @param url
	 */
	public void setUrl(String url);
	/**
	 * 设置'弹出式网页'，'弹出式固定UI'的链接
	 * @param popurl
	 */
	public void setPopurl(String popurl);
	/**
	 * 设置父层Id, 底层UI连接上浮式UI
	 * @param superViewId
	 */
	public void setSuperViewId(int superViewId);
	/**
	 * 设置子层UI的id,上浮式UI连接底层UI
	 * @param subViewId
	 */
	public void setSubViewId(JSONArray subViewId);
	/**
	 * 设置要显示（隐藏）的组件的id
	 * @param viewsId
	 */
	public void setViewsId(JSONArray viewsId);
	
	/**
	 * Sets the per-view change data from the action's "viewsChange" object.
	 */
	public void setViewsChange(JSONObject viewsChange);
	/**
	 * 网页UI组件的viewId
	 * @param viewId
	 */
	public void setViewId(int viewId);
	
}
