/*
 * Handles a click in two independent steps: it starts a JSON request on the shared thread pool
 * and, without waiting for it, moves each view listed in subViewId under the view at superViewId,
 * both looked up by index in StaticParams.id_view. A non-empty response goes through handler,
 * which runs CallBack with the inherited callback after pointing detailContext at activityContext.
 */
package com.lanveria.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.action.base.BaseOnClickListener;
import com.lanveria.constant.StaticParams;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.CallBack;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.LogUtil;

import org.json.JSONObject;

/**
 * 向父View中添加view事件
 */
public class AddViewToViewListener extends BaseOnClickListener{

	private final String TAG = "AddViewToViewListener";
	private final int CALL_BACK_DATA = 0; 
	
	@Override
	public void Click(View view) {
		LogUtil.d(TAG,"点击了AddViewToView");
		if(url != null){
			// Appending the current millisecond count gives each click a distinct request URL.
			final String completeUrl = url + Long.toString(System.currentTimeMillis());
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(completeUrl,new JsonObjectLoaderCallBack() {
				
				@Override
				public void loadedSuccess(JSONObject jsonObject) {
					LogUtil.d(TAG,"请求地址为:"+completeUrl);
					if(jsonObject != null && jsonObject.length() > 0 && !"".equals(jsonObject)){
						Message msg = new Message();
						msg.what = CALL_BACK_DATA;
						msg.obj = jsonObject;
						// Passing the result through handler moves the CallBack call onto the
						// handler's thread.
						handler.sendMessage(msg);
					}
				}
				
				@Override
				public void loadedFailed(String result) {
					
				}
			});
			ThreadPoolFactory.getThreadPool().execute(task);
		}
			
		
		
		
		if(subViewId != null){
			for(int i = 0;i < subViewId.length(); i ++){
				// Entries must be Integers, and ids past the end of id_view are skipped; for
				// example, with 5 views only ids 0 to 4 are moved.
				int childId = (Integer) subViewId.opt(i);
				if(childId <= StaticParams.id_view.size() - 1){
					View childView = StaticParams.id_view.get(childId);
					if(!"".equals(subViewId) && superViewId >= 0){
						View parent = StaticParams.id_view.get(superViewId);
						// A child already inside parent is left alone. Otherwise it is detached
						// first, because Android refuses to add a view that still has a parent.
						if(childView.getParent() != parent){
							if(childView.getParent() != null){
								((ViewGroup)childView.getParent()).removeView(childView);
							}
							((ViewGroup)parent).addView(childView);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Built without a Looper argument, so messages are handled on the thread that constructs this
	 * listener.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case CALL_BACK_DATA:
				JSONObject back_data = (JSONObject) msg.obj;
				LogUtil.d(TAG,"AddViewToViewListener获取到数据为:" + back_data.toString());
				StaticParams.detailContext = StaticParams.activityContext;
				CallBack.call(StaticParams.detailContext,back_data,callback);
				break;
			}
		}
	};
}
