/*
 * On click, removes each listed child id from the superViewId parent. For an id past the end of
 * StaticParams.id_view, it instead dismisses the top small view when the small stack is non-empty,
 * once for each such id.
 */
package com.lanveria.model.event.listener;

import android.view.View;
import android.view.ViewGroup;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.SmallViewManager;

public class RemoveViewFromViewListener extends BaseOnClickListener {
    private static final String TAG = "RemoveViewFromViewListener";
    public RemoveViewFromViewListener() {
    }


    @Override
    public void Click(View _view) {
        if(subViewId != null){
            for (int index = 0; index < subViewId.length(); index++) {
                final int childId = (Integer) subViewId.opt(index);
                // For example, with 6 entries, id 5 is removed from the parent, while id 6 pops
                // the small stack.
                if (childId <= StaticParams.id_view.size() - 1) {
                    View childView = StaticParams.id_view.get(childId);
                    // superViewId defaults to 0 when never set, so view 0 is then used as the
                    // parent.
                    if ((!("").equals(subViewId)) && superViewId >= 0) {
                        View parentView = StaticParams.id_view.get(superViewId);
                        ((ViewGroup) parentView).removeView(childView);
                    }
                } else if (SmallViewManager.getInstance().length() > 0) {
                    LogUtil.i(TAG, "小页面栈个数大于0,弹栈");
                    SmallViewManager.getInstance().getTop().dismissView();
                }
            }
        }

    }
}
