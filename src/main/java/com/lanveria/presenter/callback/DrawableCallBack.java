package com.lanveria.presenter.callback;

import android.graphics.drawable.Drawable;

/**
 * 请求层   图片加载器回调
 */
public interface DrawableCallBack {
    /**请求服务器或者其他网络资源等运行成功的回调*/
     void loadedSuccess(Drawable object);

    /**请求服务器或者其他网络资源等运行失败的回调*/
    void loadedFailed(String string);
}
