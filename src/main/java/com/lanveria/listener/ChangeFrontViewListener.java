/*
 * Copies the integer ids in viewsId into a list. When viewsChange is non-empty, it passes those
 * ids, viewsChange and StaticParams.id_view to ActionData.classfyData.
 */
package com.lanveria.listener;

import android.view.View;

import com.lanveria.action.base.ActionData;
import com.lanveria.action.base.BaseOnClickListener;
import com.lanveria.constant.StaticParams;
import com.lanveria.sdkutil.LogUtil;

import java.util.ArrayList;

/**
 * 把viewsChange的后台数据取出，结合此时记录的,再调用多态分类方法
 *
 */
public class ChangeFrontViewListener extends BaseOnClickListener {
	
	private static final String TAG = "ChangeFrontViewListener";

	@Override
	public void Click(View view) {
		LogUtil.d(TAG, "切换页面显示");
		ArrayList<Integer> id_Array = new ArrayList<Integer>();
		for(int x = 0;x < viewsId.length(); x++){
			// viewsId must be set and hold only Integers, or the cast or unboxing throws.
			int y =  (Integer)viewsId.opt(x);
			id_Array.add(y);
		}
		ActionData actionData = new ActionData();
		if(viewsChange != null && viewsChange.length() > 0 && !"".equals(viewsChange)){
			actionData.classfyData(id_Array,viewsChange,StaticParams.id_view);
		}
	}

}
