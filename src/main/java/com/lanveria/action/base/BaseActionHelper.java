/*
 * Turns a parsed BaseAction into behaviour. JUMPTOWEB and JUMPTOVIEW open their view at once
 * through StaticParams._context. The other handled types create a matching BaseOnClickListener,
 * copy the action's set fields into it, and attach it to the given view as its click handler.
 * Without a view, only the two jump types have any effect.
 */
package com.lanveria.action.base;

import android.view.View;

import com.lanveria.TVGames.R;
import com.lanveria.action.jump.JumpDetailView;
import com.lanveria.action.jump.JumpWebView;
import com.lanveria.constant.StaticParams;
import com.lanveria.listener.AddViewToViewListener;
import com.lanveria.listener.AnimListener;
import com.lanveria.listener.BackToViewListener;
import com.lanveria.listener.ChangeFrontViewListener;
import com.lanveria.listener.ParamsFromViewGetListener;
import com.lanveria.listener.RemoveViewFromViewListener;
import com.lanveria.sdkutil.LogUtil;

/**
 * desc:根据action为view设置对应的功能
 */
public class BaseActionHelper {
	private static final String TAG = "BaseActionHelper";

	/**
	 * 调用applyAction(View view, BaseAction action)
	 * 用于没有view实例的情况
	 * 
	 * @param action
	 */
	public static void applyAction(BaseAction action) {
		// With a null view, listener-type actions build a listener that is never attached, so they
		// do nothing.
		applyAction(null, action);
	}

	/**
	 * 传入一个view和BaseAction的组合，为这个view设置他从属的功能
	 * 
	 * @param clickView
	 * @param action
	 */
	public static void applyAction(View clickView, BaseAction action) {
		BaseOnClickListener listener = null;
		switch (action.type) {
		case ADDVIEWTOVIEW:// 添加View
			listener = new AddViewToViewListener();
			break;
		case REMOVEVIEWFROMVIEW:// 当前页面消失
			listener = new RemoveViewFromViewListener();
			break;
		case PARAMSFROMVIEWGET:// 点击事件
			listener = new ParamsFromViewGetListener();
			break;
		case CHANGEFRONTVIEW:// 服务器主动改变上浮式UI中组件
			listener = new ChangeFrontViewListener();
			break;
		case ANIMCLICK:// 设置动画
			listener = new AnimListener(clickView);
			break;
		case JUMPTOWEB:// 跳转网页
			// The jump cases show their view immediately and leave listener null, so nothing is
			// bound to clickView.
			JumpWebView jumpWebView = new JumpWebView(StaticParams._context, action);
			jumpWebView.show();
			break;
		case JUMPTOVIEW:// 跳转固定UI
			JumpDetailView jumpDetailView = new JumpDetailView(StaticParams._context, action);
			jumpDetailView.show();
			break;
		case BACKTOVIEW:// 返回对应页面
			listener = new BackToViewListener();
			break;
		// CHANGESHOWTIME and NO_VALID end up here, and no listener is created for them.
		default:
			break;
		}

		if (null != listener) {
			if (null != clickView) {// 如果是通过传递进来的的view,则要对他设置点击事件
				// A field is copied only when it is set; otherwise the listener keeps its own null
				// or 0. This method does not pass type, extraId or excutorValue to the listener.
				if (null != action.act_id && !action.act_id.isEmpty()) {
					LogUtil.d(TAG, "act_id不为0则设置");
					listener.setAct_id(action.act_id);
				}
				if (null != action.excutorId) {
					LogUtil.d(TAG, "excutorId设置");
					listener.setExcutorId(action.excutorId);
				}
				if (null != action.params && !"".equals(action.params)) {
					LogUtil.d(TAG, "params设置");
					listener.setParams(action.params); // 点击或确认参数
				}
				if (null != action.callback && !"".equals(action.callback)) {
					LogUtil.d(TAG, "callback设置");
					listener.setCallBack(action.callback); // 点击或确认的回调参数
				}
				if (null != action.viewsId && !"".equals(action.viewsId)) {
					LogUtil.d(TAG, "viewsId设置");
					listener.setViewsId(action.viewsId);
				}
				if(null != action.viewsChange && !"".equals(action.viewsChange)){
					LogUtil.d(TAG, "viewsChange设置");
					listener.setViewsChange(action.viewsChange);
				}
				if (null != action.url && !"".equals(action.url)) {
					LogUtil.d(TAG, "url设置");
					listener.setUrl(action.url);
				}
				if (null != action.popurl && !"".equals(action.popurl)) {
					LogUtil.d(TAG, "popurl设置:"+action.popurl);
					listener.setPopurl(action.popurl);
				}
				// BaseAction never stores a negative value, so this check always passes, and 0 is
				// passed on when the key was absent. The viewId check below behaves the same way.
				if (action.superViewId >= 0 && !"".equals(action.superViewId)) {
					LogUtil.d(TAG, "superViewId设置:"+action.superViewId);
					listener.setSuperViewId(action.superViewId);
				}
				if (null != action.subViewId && !"".equals(action.subViewId)) {
					LogUtil.d(TAG, "subViewId设置:"+action.subViewId);
					listener.setSubViewId(action.subViewId);
				}
				if (action.viewId >= 0 && !"".equals(action.viewId)) {
					LogUtil.d(TAG, "viewId设置:"+action.viewId);
					listener.setViewId(action.viewId);
				}
				// This replaces any click listener the view already had.
				clickView.setOnClickListener(listener);
				LogUtil.d(TAG, "监听绑定view");
				// The listener is also stored on the view as a tag under the resource id
				// R.drawable.bt_back, so other code can fetch it later from the view with getTag
				// using the same key.
				clickView.setTag(R.drawable.bt_back, listener);
			}
		}
	}

}
