/*
 * Base class for action click listeners. BaseActionHelper fills the protected fields through the
 * setters before the view is clicked. onClick then records the clicked view and hands control to
 * the subclass's Click, which reads those fields. Fields that were never set stay null, or 0 for
 * the int ids.
 */
package com.lanveria.action.base;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc:基础的onclick事件，创建添加view动画等都依赖于这个
 */
public abstract class BaseOnClickListener implements View.OnClickListener,BaseActionListener{
	private static final String TAG = "BaseOnClickListener";

	/**
	 * This is set on every click before Click runs, so subclasses can read the clicked view from
	 * it.
	 */
	protected View mCurrentView;
	protected String type;	//type设置Action的类型
	protected String act_id;//事件ID
	protected String url;
	protected String popurl;
	protected JSONArray  executorId;
	protected JSONArray extraId;
	protected JSONObject params;
	protected JSONObject callback;
	protected JSONObject viewsChange;
	protected JSONArray viewsId;
	protected JSONObject excutorValue;
	/**
	 * These int fields default to 0, which BaseActionHelper also passes when the JSON keys are
	 * missing.
	 */
	protected int superViewId;
	protected JSONArray subViewId;
	protected int viewId;
	@Override
	public void onClick(final View currentView) {
		mCurrentView = currentView;
		// Click receives the same view that was just stored in mCurrentView.
		Click(currentView);
	}
	/**
	 * Subclasses put the action's behaviour here and read whatever the setters stored beforehand.
	 */
	public abstract void Click(View view);
	/**
	 * 设置Action的type
	 * @param actionType
	 */
	public void setType(String actionType){
		type = actionType;
	}
	/**
	 * 设置act_id
	 */
	public void setAct_id(String actionId){
		act_id = actionId;
	}
	/**
	 * 设置excutorId
	 */
	public void setExcutorId(JSONArray excuId){
		executorId = excuId;
	}
	/**
	 * 设置params
	 */
	public void setParams(JSONObject jsonObject){
		params = jsonObject;
	}
	/**
	 * 设置callback
	 */
	public void setCallBack(JSONObject jsonObject){
		callback = jsonObject;
	}
	/**
	 * 设置extraId
	 */
	public void setExtraId(JSONArray extra){
		extraId = extra;
	}
	public void setExcutorValue(JSONObject data){
		excutorValue = data;
	} 
	public void setUrl(String actionUrl){
		url = actionUrl;
	}
	
	public void setPopurl(String actionPopurl){
		popurl = actionPopurl;
	}
	public void setSuperViewId(int actionSuperViewId){
		superViewId = actionSuperViewId;
	}
	public void setSubViewId(JSONArray actionSubViewId){
		subViewId = actionSubViewId;
	}
	
	public void setViewsChange(JSONObject actionViewsChange){
		viewsChange = actionViewsChange;
	}
	public void setViewsId(JSONArray actionViewsId){
		viewsId = actionViewsId;
	}
	public void setViewId(int actionViewId){
		viewId = actionViewId;
	}

}
