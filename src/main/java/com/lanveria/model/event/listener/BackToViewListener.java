/*
 * On click, dismisses the top view of one of two view stacks, chosen by comparing viewId with
 * IdManager's maxId.
 */
package com.lanveria.model.event.listener;

import android.view.View;

import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

public class BackToViewListener extends BaseOnClickListener {
    private static final String TAG = "BackToViewListener";

    public BackToViewListener() {
    }

    @Override
    public void Click(View _view) {
        // A negative viewId does nothing. Ids above maxId pop the small stack, and all others,
        // including an unset 0, pop the big stack; for example, with maxId 10, viewId 12 pops the
        // small stack.
        if (viewId >= 0) {
            if (viewId > IdManager.getInstance().maxId) {
                LogUtil.i(TAG, "弹小栈出货");
                SmallViewManager.getInstance().getTop().dismissView();
            } else {
                LogUtil.i(TAG, "弹大栈出货");
                BigViewManager.getInstance().getTop().dismissView();
            }
        }
    }
}
