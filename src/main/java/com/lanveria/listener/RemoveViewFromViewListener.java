/*
 * For each id in subViewId, removes that view from the view at superViewId when the id falls
 * within StaticParams.id_view. An id beyond id_view instead dismisses the top small page, provided
 * SmallViewManager holds any.
 */
package com.lanveria.listener;

import android.view.View;
import android.view.ViewGroup;

import com.lanveria.action.base.BaseOnClickListener;
import com.lanveria.constant.StaticParams;
import com.lanveria.manager.SmallViewManager;
import com.lanveria.sdkutil.LogUtil;

/**
 * 在父View中移除子View事件
 * 当点击时执行该事件
 */
public class RemoveViewFromViewListener extends BaseOnClickListener{
	
	private static final String TAG = "RemoveViewFromViewListener";

	@Override
	public void Click(View view) {
		if(subViewId != null){
			for(int i = 0;i < subViewId.length(); i ++){
				int childId = (Integer) subViewId.opt(i);
				if(childId <= StaticParams.id_view.size() - 1){
					View childView = StaticParams.id_view.get(childId);
					if(!"".equals(subViewId) && superViewId >= 0){
						View parent = StaticParams.id_view.get(superViewId);
						((ViewGroup)parent).removeView(childView);
					}
				}else{
					// Each out-of-range id pops one page; for example, two such ids can dismiss
					// two pages.
					if(SmallViewManager.getInstance().length() > 0){
						LogUtil.d(TAG, "小页面栈个数大于0,弹栈");
						SmallViewManager.getInstance().getTop().dismissView();
					}
				}
			}
		}
	}

}
