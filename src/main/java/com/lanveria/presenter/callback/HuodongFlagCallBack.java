package com.lanveria.presenter.callback;

/**
 * 活动开启关闭控制的接口回调
 */
public interface HuodongFlagCallBack {

    /**获取接口数据成功后把活动的标志位传给视图层*/
    public void LoadedSuccess(int flag);

    /**获取活动开启关闭接口信息数据失败的回调*/
    public void LoadedFailed(String string);
}
