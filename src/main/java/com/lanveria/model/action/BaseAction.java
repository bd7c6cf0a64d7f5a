/*
 * Parses one action object from JSON into public fields that BaseActionHelper reads. The
 * constructor reads each key with the lenient opt getters, so a missing key never throws. It keeps
 * strings only when non-empty, most objects and arrays only when present, and ints only within
 * accepted ranges, leaving the Java default otherwise. The type string selects a constant of the
 * nested NAME enum, falling back to NO_VALID. A null input leaves every field at its default, with
 * type as null.
 */
package com.lanveria.model.action;

import com.lanveria.model.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将接收到的json数据里将每个action对象整合成一个单独的BaseAction对象
 */
public class BaseAction {

	 private static final String TAG = "BaseAction";
	 //值为 定义的动作枚举种类
	 public NAME type;
	 //String
	 public String act_id;
	 //int
	 public int isNew;
	 //JSONArray  种类为该动作在处理前无视图时动作发出方的id列表
	 public JSONArray excutorId;
	 //JSONObject 种类为结果的键值类型       用于处理注册数据和视图控制时私有的数据
	 public JSONObject params;
	 //JSONObject 种类为回调连接
	 public JSONObject callback;
	 //JSONArray 种类为要操作的view控件的id集合
	 public JSONArray viewsId;
	 //JSONArray 种类为要操作的界面的view控件的id集合
	 public JSONArray extraId;	
	 //JSONObject  种类为是view改变之后的数据,包括要看到的方式和对应的view控件id和状态数据
	 public JSONObject viewsChange;
	 // JSONObject excutorValue
	 public JSONObject excutorValue;
	 //String: 跳转的url或名称
	 public String url;
	 //String :弹出框的url或名称
	 public String popurl;
	 //int  
	 public int superViewId;
	 //JSONArray  
	 public JSONArray subViewId;
	 //String : json对象是为了webview弹出框 准备的
	 public String json;
	 //int :公用的界面的id号
	 public int viewId;

	public BaseAction(JSONObject jsonObject){		
		if(jsonObject != null){
			LogUtil.i(TAG, "要解析的jsonObject不为空");
			//解析type
			String actionType = jsonObject.optString("type").toUpperCase().trim();
			if(actionType != null  && !"".equals(actionType) && actionType.length()>0){
				LogUtil.i(TAG, "actionType为:"+actionType.toString());
				// A type that matches no NAME constant falls back to NO_VALID, as an empty type does.
				try {
					type = NAME.valueOf(actionType);
				} catch (IllegalArgumentException e) {
					type = NAME.NO_VALID;
				}
			}else {
				type = NAME.NO_VALID;
			}
			//解析act_id
			String actionId =jsonObject.optString("act_id");
			if(actionId != null && !"".equals(actionId) && actionId.length()>0){
				act_id = actionId;
				LogUtil.i(TAG, "act_id为:"+act_id.toString());
			}else{
				// For a non-null input act_id is never null: a missing id becomes the empty
				// string, which BaseActionHelper treats as unset.
				act_id = "";
			}
			//解析excutorID
			JSONArray actionExcuId =jsonObject.optJSONArray("excutorId");
			if(!"".equals(actionExcuId)){
				excutorId = actionExcuId;
				LogUtil.i(TAG, "excutorId为:"+excutorId);
			}else{
				excutorId = null;
			}
			//解析isNew
			int actionIsNew =jsonObject.optInt("isNew");
			if(!"".equals(actionIsNew)  && (actionIsNew==1 || actionIsNew==0) ){
				isNew = actionIsNew;
				LogUtil.i(TAG, "isNew为:"+isNew);
			}
			//解析params
			JSONObject actionParams = jsonObject.optJSONObject("params");
			if(!"".equals(actionParams) && actionParams != null){
				params = actionParams;
				LogUtil.i(TAG, "params为:"+params.toString());
			}
			
			//解析callback
			JSONObject actionCallBack = jsonObject.optJSONObject("callback");
			if(!"".equals(actionCallBack) &&  actionCallBack !=null ){
				callback = actionCallBack;
				LogUtil.i(TAG, "callback为:"+callback.toString());
			}
			
			//解析extraIds
		
				JSONArray actionExtraId = jsonObject.optJSONArray("extraId");
				if(!"".equals(actionExtraId) && actionExtraId != null){
					extraId = actionExtraId;
					LogUtil.i(TAG, "extraId为:"+extraId.toString());
				}
	
				
 
			//解析viewIds
			
				JSONArray actionViewsId = jsonObject.optJSONArray("viewsId");
				if(!"".equals(actionViewsId) && actionViewsId != null){
					viewsId = actionViewsId;
					LogUtil.i(TAG, "viewsId为:"+viewsId.toString());
				}
			
 
			
			//解析viewchange
			
				JSONObject actionViewsChange = jsonObject.optJSONObject("viewsChange");
				// An empty object {} is handled like a missing one and leaves viewsChange null;
				// excutorValue and subViewId below apply the same emptiness rule.
				if(!"".equals(actionViewsChange) &&  actionViewsChange != null && actionViewsChange.length()>0 ){
					
					viewsChange = actionViewsChange;
					LogUtil.i(TAG, "viewsChange为:"+viewsChange.toString());
				}
				
 
			
			//解析data值
			
				JSONObject actionData = jsonObject.optJSONObject("excutorValue");
				if(!"".equals(actionData) &&  actionData != null &&  actionData.length()>0){
					
					excutorValue = actionData;
					LogUtil.i(TAG, "excutorValue为:"+excutorValue.toString());
				}
			

			//解析url连接
			String actionUrl = jsonObject.optString("url");
			if(actionUrl != null && !"".equals(actionUrl) && actionUrl.length()>0){
				url= actionUrl;
				LogUtil.i(TAG, "actionUrl为:"+url);
			}
	
			//解析popurl
			String actionPopurl = jsonObject.optString("popurl");
			if(actionPopurl != null &&  !"".equals(actionPopurl) && actionPopurl.length()>0){
				popurl= actionPopurl;
				LogUtil.i(TAG, "actionPopurl为:"+popurl);
			}
	
			
			//解析SuperViewId
			
				int actionSuperViewId = jsonObject.optInt("superViewId");
				if(actionSuperViewId >=0 && !"".equals(actionSuperViewId)){
					superViewId= actionSuperViewId;
					LogUtil.i(TAG, "SuperViewId为:"+superViewId);
				}
 
			
			//解析subViewId集合
		 
				JSONArray actionSubViewId = jsonObject.optJSONArray("subViewId");
				if(actionSubViewId != null && !"".equals(actionSubViewId) && actionSubViewId.length()>0){
					subViewId= actionSubViewId;
					LogUtil.i(TAG, "subViewId为:"+subViewId);
				}
			
 
			
			//解析json对象
			    String actionJson = jsonObject.optString("json");
				// Kept as a raw string, not parsed into an object; only the empty string is
				// rejected.
				if(actionJson != null && !"".equals(actionJson) ){
					json= actionJson;
					LogUtil.i(TAG, "json为:"+json);
				}
	
			
			//解析viewId
			
				int actionViewId = jsonObject.optInt("viewId");
				if(actionViewId >=0 && !"".equals(actionViewId)){
					viewId= actionViewId;
					LogUtil.i(TAG, "viewId为:"+viewId);
				}
	
			
		}
	}
	/**
	 * Action kinds a type string can name; NO_VALID marks an empty or unrecognised type and is the
	 * constructor's fallback.
	 */
	public enum NAME{
		/**
		 * 
		 *移除View中的另一个View
		 */
		REMOVEVIEWFROMVIEW,
		
		/**
		 * 
		 *添加View到View中
		 */
		ADDVIEWTOVIEW,
		
		/**
		 * 
		 *从View中取出结果
		 */
		PARAMSFROMVIEWGET,
		
		/**
		 * 带动画效果点击
		 **/
		ANIMCLICK,
		
		/**
		 * 
		 *改变当前的View
		 */
		CHANGEFRONTVIEW,
		
		
		
		/**
		 * 
		 *改变view显示持续的时间
		 */
		CHANGESHOWTIME,
		
		
	
		/**
		 * 
		 *弹出一个跳转的详情框
		 */
		JUMPTOVIEW,
		
		
		
		/**
		 * 
		 *弹出一个webview框
		 */
		JUMPTOWEB,		
		
		/**
		 * 
		 *返回前一个view
		 */
		BACKTOVIEW,	
		
		
		
		/**
		 * 
		 *无效
		 */
		NO_VALID;
	}
}
