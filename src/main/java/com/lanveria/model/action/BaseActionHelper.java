/*
 * Turns a parsed BaseAction into behaviour. For most types applyAction builds a click listener of
 * the matching class, copies the action's filled fields onto it and attaches it to the given view.
 * The two jump types instead open a detail or web view at once, using the activity context kept in
 * StaticParams. A listener is bound only when a view is given, so the one-argument overload has an
 * effect only for the jump actions.
 */
package com.lanveria.model.action;

import android.view.View;

import com.lanveria.TVGames.R;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.event.listener.AddViewToViewListener;
import com.lanveria.model.event.listener.AnimListener;
import com.lanveria.model.event.listener.BackToViewListener;
import com.lanveria.model.event.listener.ChangeFrontViewListener;
import com.lanveria.model.event.listener.ParamsFromViewGetListener;
import com.lanveria.model.event.listener.RemoveViewFromViewListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpDetailView;
import com.lanveria.view.views.JumpWebView;

/**
 * 
 *提供一个action主类
 *    执行具体的action的方法为applyAction(view,action)
 *
 */
public class BaseActionHelper {

	private static final String TAG = "BaseActionHelper";

	public static void applyAction(BaseAction action){
		applyAction(null,action);
	}

	 /**
     * 
     * 执行具体的action
     * 
     * view视图
     * action 行为
     */
	public static void applyAction(View view ,BaseAction action){
	        BaseOnClickListener listener=null;
	        // A null type, as left by a null JSON input, makes this switch throw
	        // NullPointerException; NO_VALID and CHANGESHOWTIME reach default and do nothing.
	        switch (action.type) {
						case ADDVIEWTOVIEW:
							listener = new AddViewToViewListener();
							break;
						case REMOVEVIEWFROMVIEW:
							listener = new RemoveViewFromViewListener();
							break;
						case PARAMSFROMVIEWGET:
							listener = new ParamsFromViewGetListener();
							break;
						case CHANGEFRONTVIEW:
							listener = new ChangeFrontViewListener();
							break;
						case ANIMCLICK:
   						    listener =new AnimListener(view);
						    break;
						case JUMPTOWEB:
							// detailContext is set to the activity context before construction; no
							// listener is created here, so nothing gets bound to view.
							StaticParams.detailContext = StaticParams.activityContext;
							JumpWebView webView=new JumpWebView(StaticParams.detailContext,action);		
							webView.show();
							break;
					      case JUMPTOVIEW:
							StaticParams.detailContext  = StaticParams.activityContext;		 
							JumpDetailView detailView=new JumpDetailView(StaticParams.detailContext,action);
							detailView.show();	
							break;
						case BACKTOVIEW:
							listener =new BackToViewListener();
							break;
						default:break;
	        }
	        if(listener!=null&& view!=null){
	            //设置BaseOnClickListener的各项属性
	            if(action.act_id!=null&&!action.act_id.isEmpty()){
	            	LogUtil.i(TAG, "act_id不为0则设置");
	                listener.setAct_id(action.act_id);
	            }
	            if(action.excutorId!=null){
	            	LogUtil.i(TAG, "excutorId设置");
	              listener.setExcutorId(action.excutorId);
	            }
	            if(action.params!=null&&!"".equals(action.params)){
	            	LogUtil.i(TAG, "params设置");
	                listener.setParams(action.params);
	            }
	            if(action.callback!=null&&!"".equals(action.callback)){
	            	LogUtil.i(TAG, "callback设置");
	                listener.setCallBack(action.callback);
	            }
	            if(action.viewsId!=null&&!"".equals(action.viewsId)){
	            	LogUtil.i(TAG, "viewsId设置");
	            	listener.setViewsId((action.viewsId));
	            }
	            if(action.viewsChange!=null&&!"".equals(action.viewsChange)){
	            	LogUtil.i(TAG, "viewsChange设置");
	            	listener.setViewsChange(action.viewsChange);
	            }
	            if(action.url!=null&&!"".equals(action.url)){
	            	LogUtil.i(TAG, "url设置");
	            	listener.setUrl(action.url);
	            }
	            if(action.popurl!=null&&!"".equals(action.popurl)){
	            	LogUtil.i(TAG, "popurl设置:"+action.popurl);
	            	listener.setPopurl(action.popurl);
	            }
	            // superViewId and viewId are ints, so this test also passes for 0, the value a
	            // missing key produces; the listener then receives 0.
	            if(action.superViewId>=0&&!"".equals(action.superViewId)){
	            	LogUtil.i(TAG, "superViewId设置:"+action.superViewId);
	            	listener.setSuperViewId(action.superViewId);
	            }
	            if(action.subViewId!=null&&!"".equals(action.subViewId)){
	            	LogUtil.i(TAG, "subViewId设置:"+action.subViewId);
					listener.setSubViewId(action.subViewId);
	            }
	               if(action.viewId>=0&&!"".equals(action.viewId)){
	            	LogUtil.i(TAG, "viewId设置:"+action.viewId);
					  listener.setViewId(action.viewId);
		                }
	            view.setOnClickListener(listener);
	            LogUtil.i(TAG, "监听绑定view") ;
	            //每个view都保留监听
	            view.setTag(R.drawable.bt_back, listener);
	        }
	    }


}
