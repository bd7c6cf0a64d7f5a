/*
 * Builds an action record from a server JSON object, reading each key with opt* so that missing
 * keys fall back to defaults instead of throwing. The "type" string is upper-cased and mapped onto
 * the NAME enum, and unknown or blank types become NO_VALID. The public fields are then read by
 * BaseActionHelper, which copies them into a click listener. If the constructor receives null,
 * every field keeps its Java default, and type stays null.
 */
package com.lanveria.action.base;

import com.lanveria.sdkutil.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc:提供了基本的action的数据结构，所有的Action需要继承该类
 */
public class BaseAction {
	private static final String TAG = "BaseAction";

	public BaseAction(JSONObject jsonObject) {
		if (null != jsonObject) {
			LogUtil.d(TAG, "要解析的jsonObject不为空");
			// optString returns "" for a missing key, which sends it to the NO_VALID branch. A
			// value like " jumptoweb " becomes "JUMPTOWEB" and matches the constant.
			String actionType = jsonObject.optString("type").toUpperCase()
					.trim();
			if (null != actionType && !"".equals(actionType)
					&& actionType.length() > 0) {
				LogUtil.d(TAG, "actionType为:" + actionType.toString());
				// valueOf throws IllegalArgumentException for a type that is not in NAME; such a
				// type becomes NO_VALID.
				try {
					this.type = NAME.valueOf(actionType);
				} catch (IllegalArgumentException e) {
					this.type = NAME.NO_VALID;
				}
			} else {
				this.type = NAME.NO_VALID;
			}

			// When absent, act_id is set to "" rather than left null.
			String actionId = jsonObject.optString("act_id");
			if (null != actionId && !"".equals(actionId)
					&& actionId.length() > 0) {
				this.act_id = actionId;
				LogUtil.d(TAG, "act_id为:" + act_id.toString());
			} else {
				this.act_id = "";
			}

			// optJSONArray returns null when the key is missing or not an array, so excutorId can
			// end up null.
			JSONArray actionExcuId = jsonObject
					.optJSONArray("excutorId");
			if (!"".equals(actionExcuId)) {
				this.excutorId = actionExcuId;
				LogUtil.d(TAG, "excutorId为:" + excutorId);
			} else {
				this.excutorId = null;
			}

			// optInt returns 0 for a missing key. Only 0 or 1 are stored, so a value such as 2
			// leaves isNew at its default of 0.
			int actionIsNew = jsonObject.optInt("isNew");
			if (!"".equals(actionIsNew)) {
				if (actionIsNew == 1 || actionIsNew == 0) {
					this.isNew = actionIsNew;
					LogUtil.d(TAG, "isNew为:" + isNew);
				}
			}

			// params, callback, extraId and viewsId stay null when the key is missing or holds the
			// wrong JSON type.
			JSONObject actionParams = jsonObject.optJSONObject("params");
			if (!"".equals(actionParams) && actionParams != null) {
				this.params = actionParams;
				LogUtil.d(TAG, "params为:" + params.toString());
			}

			JSONObject actionCallBack = jsonObject
					.optJSONObject("callback");
			if (!"".equals(actionCallBack) && actionCallBack != null) {
				this.callback = actionCallBack;
				LogUtil.d(TAG, "callback为:" + callback.toString());
			}

			JSONArray actionExtraId = jsonObject.optJSONArray("extraId");
			if (!"".equals(actionExtraId) && actionExtraId != null) {
				this.extraId = actionExtraId;
				LogUtil.d(TAG, "extraId为:" + extraId.toString());
			}
			JSONArray actionViewsId = jsonObject.optJSONArray("viewsId");
			if (!"".equals(actionViewsId) && actionViewsId != null) {
				this.viewsId = actionViewsId;
				LogUtil.d(TAG, "viewsId为:" + viewsId.toString());
			}
			
			// viewsChange, and excutorValue below, also require at least one key, so an empty
			// object {} leaves the field null.
			JSONObject actionViewsChange = jsonObject.optJSONObject("viewsChange");
			if (!"".equals(actionViewsChange) && actionViewsChange != null && actionViewsChange.length()>0) {
				this.viewsChange = actionViewsChange;
				LogUtil.d(TAG, "viewsChange为:" + viewsChange.toString());
			}
			
			JSONObject actionData = jsonObject
					.optJSONObject("excutorValue");
			if (!"".equals(actionData) && actionData != null
					&& actionData.length() > 0) {
				this.excutorValue = actionData;
				LogUtil.d(TAG, "excutorValue为:" + excutorValue.toString());
			}

			// url and popurl stay null when absent or empty, unlike act_id, which becomes "".
			String actionUrl = jsonObject.optString("url");
			if (null != actionUrl && !"".equals(actionUrl)
					&& actionUrl.length() > 0) {
				this.url = actionUrl;
				LogUtil.d(TAG, "actionUrl为:" + url);
			}

			String actionPopurl = jsonObject.optString("popurl");
			if (null != actionPopurl && !"".equals(actionPopurl)
					&& actionPopurl.length() > 0) {
				this.popurl = actionPopurl;
				LogUtil.d(TAG, "actionPopurl为:" + popurl);
			}

			// A missing key gives 0 from optInt, and a negative value is not stored, so
			// superViewId is 0 in both cases.
			int actionSuperViewId = jsonObject.optInt("superViewId");
			if (actionSuperViewId >= 0 && !"".equals(actionSuperViewId)) {
				this.superViewId = actionSuperViewId;
				LogUtil.d(TAG, "SuperViewId为:" + superViewId);
			}

			// subViewId is stored only for a non-empty array.
			JSONArray actionSubViewId = jsonObject.optJSONArray("subViewId");
			if (null != actionSubViewId && !"".equals(actionSubViewId)
					&& actionSubViewId.length() > 0) {
				this.subViewId = actionSubViewId;
				LogUtil.d(TAG, "subViewId为:" + subViewId);
			}

			// optString also turns non-string values into text, so "json": 5 is stored as "5".
			String actionJson = jsonObject.optString("json");
			if (null != actionJson && !"".equals(actionJson)) {
				this.json = actionJson;
				LogUtil.d(TAG, "json为:" + json);
			}

			// viewId follows the same rule as superViewId: a missing or negative value leaves 0.
			int actionViewId = jsonObject.optInt("viewId");
			if (actionViewId >= 0 && !"".equals(actionViewId)) {
				this.viewId = actionViewId;
				LogUtil.d(TAG, "viewId为:" + viewId);
			}
		}
	}

	/**
	 * 动作执行的名称
	 */
	public NAME type;
	/**
	 * 行为event的唯一ID
	 */
	public String act_id;
	/**
	 * 执行器id
	 */
	public JSONArray excutorId;
	/**
	 * 是否是新的UI启动
	 */
	public int isNew;
	/**
	 * 点击或确认参数
	 */
	public JSONObject params;
	/**
	 * 点击或确认的回调参数
	 */
	public JSONObject callback;
	/**
	 * 额外的需要隐藏的组件
	 */
	public JSONArray extraId;

	/**
	 * 执行器数据信息（兼容是否要新数据类）
	 */
	public JSONObject excutorValue;
	/**
	 * 储存与启动UI一起回来的所有组件id（新的UI）
	 */
	public JSONArray viewsId;

	/**
	 * Holds a non-empty "viewsChange" object, which BaseActionHelper passes to the listener's
	 * setViewsChange.
	 */
	public JSONObject viewsChange;
	/**
	 * 网页或者固定UI的链接
	 */
	public String url;
	/**
	 * '弹出式网页'，'弹出式固定UI'的链接
	 */
	public String popurl;
	/**
	 * 父层Id（底层UI连接上浮式UI）
	 */
	public int superViewId;
	/**
	 * 子层UI的id（上浮式UI连接底层UI）
	 */
	public JSONArray subViewId;
	/**
	 * 网页内容或者固定UI的内容
	 */
	public String json;

	/**
	 * 网页UI组件的viewId
	 */
	public int viewId;

	/**
	 * Constant names are matched against the upper-cased "type" string with valueOf, so a new
	 * constant becomes accepted as soon as it is added here.
	 */
	public static enum NAME {

		/**
		 * 当前页面消失
		 */
		REMOVEVIEWFROMVIEW,

		/**
		 * 添加View
		 */
		ADDVIEWTOVIEW,

		/**
		 * 点击事件
		 */
		PARAMSFROMVIEWGET,

		/**
		 * 点击动画效果
		 */
		ANIMCLICK,

		/**
		 * 服务器主动改变上浮式UI中组件
		 */
		CHANGEFRONTVIEW,

		/**
		 * 修改文字显示时间
		 */
		CHANGESHOWTIME,

		/**
		 * 打开固定的UI
		 */
		JUMPTOVIEW,

		/**
		 * 打开网页
		 */
		JUMPTOWEB,

		/**
		 * 返回对应页面
		 */
		BACKTOVIEW,

		/**
		 * 无效的名称
		 */
		NO_VALID,
	}
}
