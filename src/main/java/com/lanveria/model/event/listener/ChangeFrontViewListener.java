/*
 * On click, turns the viewsId JSON array into a list of integers and passes it, together with
 * viewsChange and StaticParams.id_view, to ActionData.classfyData.
 */
package com.lanveria.model.event.listener;

import android.view.View;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;

public class ChangeFrontViewListener extends BaseOnClickListener {
    private static final String TAG = "ChangeFrontViewListener";

    public ChangeFrontViewListener() {
    }


    @Override
    public void Click(View _view) {
        LogUtil.i(TAG, "切换页面显示");
        ArrayList<Integer> id_Array = new ArrayList<Integer>();
        // viewsId must be set and must hold only Integer elements; any other element type fails at
        // the cast.
        for (int x = 0; x < viewsId.length(); x++) {
            int y = (Integer) viewsId.opt(x);
            id_Array.add(y);
        }

        ActionData actionData = new ActionData();
        // A null or empty viewsChange skips classification entirely.
        if (viewsChange != null && viewsChange.length() > 0 && !("").equals(viewsChange)) {
            actionData.classfyData(id_Array, viewsChange, StaticParams.id_view);
        }
    }


}
