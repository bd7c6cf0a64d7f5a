/*
 * Closes the top page on click. A non-negative viewId above IdManager's maxId dismisses the top of
 * the small-view stack, any other non-negative id dismisses the top of the big-view stack, and a
 * negative id does nothing.
 */
package com.lanveria.listener;

import android.view.View;

import com.lanveria.action.base.BaseOnClickListener;
import com.lanveria.manager.BigViewManager;
import com.lanveria.manager.IdManager;
import com.lanveria.manager.SmallViewManager;
import com.lanveria.sdkutil.LogUtil;

/**<p><b>返回上一页面事件</b></p>
 * 当单击控件后，返回上一页面
 *
 */
public class BackToViewListener extends BaseOnClickListener {
	
	private static final String TAG = "BackToViewListener";
	
	@Override
	public void Click(View view) {
		if(viewId >= 0 ){
			if(viewId > IdManager.getInstance().maxId)
			{
				LogUtil.d(TAG,"弹小栈出货");
				SmallViewManager.getInstance().getTop().dismissView();
			}else
			{
				LogUtil.d(TAG,"弹大栈出货");
				BigViewManager.getInstance().getTop().dismissView();
			}
		}
	}
}
