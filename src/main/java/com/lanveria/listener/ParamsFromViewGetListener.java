/*
 * Reads values from views when clicked. Each key in params is a view id, and its array names the
 * properties to read; results are gathered per id into a map and logged. A message is then queued
 * so that handler runs CallBack with an empty JSONObject, and the top small page is dismissed when
 * any key was resolved through callback_id_view.
 */
package com.lanveria.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanveria.action.base.BaseOnClickListener;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.SmallViewManager;
import com.lanveria.presenter.callback.CallBack;
import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从view上拿参数，应在点击时触发
 */
public class ParamsFromViewGetListener extends BaseOnClickListener{
	
	private static final String TAG = "ParamsFromViewGetListener";
	private final int CALL_BACK_DATA = 0; 
	
	@Override
	public void Click(View view) {
		if(params != null && !"".equals(params)){
			boolean isCloseDialog = false;
			View targetView;
			//用于放置用户数据的集合
			HashMap<Integer,ArrayList<String>> paramsMap = new HashMap<Integer,ArrayList<String>>();
			Iterator<String> it = params.keys();
			//targetView的key值
			String keyId;
			//params下的每个对象
			JSONArray array;
			while (it.hasNext()) {
				// Keys must parse as integers, or Integer.parseInt throws NumberFormatException.
				keyId = it.next();
				// Keys below id_view.size() are looked up in id_view; other keys come from
				// callback_id_view and mark the dialog for closing.
				if(Integer.parseInt(keyId) < StaticParams.id_view.size()){
					targetView = StaticParams.id_view.get(Integer.parseInt(keyId));
				}else{
					targetView = StaticParams.callback_id_view.get(Integer.parseInt(keyId));
					isCloseDialog = true;
				}
				// Each value must be a JSON array of property-name strings such as "text" or
				// "textSize".
				array = params.optJSONArray(keyId);
				ArrayList<String> list = new ArrayList<String>();
				for(int j = 0; j < array.length(); j++){
					String valueType = (String) array.opt(j);
					String value = classfyValue(targetView,valueType);
					list.add(value);
				}
				LogUtil.d(TAG, "正在获取");
				// JSONObject keys are unique, so each id gets exactly one list.
				paramsMap.put(Integer.parseInt(keyId), list);
			}
			LogUtil.d(TAG, "params拿到的数据为:"+paramsMap.toString());
			Message msg = new Message();
			msg.what = CALL_BACK_DATA;
			msg.obj = "";
			handler.sendMessage(msg);
			// If Click runs on the handler's thread, the queued callback is handled only after
			// this method returns, which is after the dismissal.
			if(isCloseDialog)
			{
				if(SmallViewManager.getInstance().getTop() != null){
					SmallViewManager.getInstance().getTop().dismissView();
				}
			}
		}
	}
	
	/**
	 * 根据valueType的类型去判断应如何取值
	 */
	private String classfyValue(View view,String valueType){
		// A null view yields "". "text" yields the displayed text. "textSize" yields the pixel
		// size truncated to an int, so 24.5 becomes "24". Any other type yields null. A
		// non-TextView view makes the cast throw.
		String result = null;
		if(view == null){
			result = "";
		}else{
			switch(valueType){
			case "text"://textview
				result = ((TextView)view).getText().toString();
				break;
			case "textSize"://textview
				result = Integer.toString((int)(((TextView)view).getTextSize()));
				break;
			}
		}
		return result;
	}
	
	/**
	 * 在主线程中触发回调
	 */
	public Handler handler = new Handler(){
		// The callback needs no payload, so an empty JSONObject is passed.
		public void handleMessage(Message msg){
			switch(msg.what){
			case CALL_BACK_DATA:
				// 交由callback回调处理
				// 这里只是为了回调，所以即便jsonObject 为空也不影响
				JSONObject jsonObject = new JSONObject();
				StaticParams.detailContext = StaticParams.activityContext;
				CallBack.call(StaticParams.detailContext,jsonObject,callback);
				break;
			}
		}
	};
	
}
