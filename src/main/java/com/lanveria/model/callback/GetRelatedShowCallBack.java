/*
 * Pairs a no-argument success notification with a failure notification that carries a result
 * string.
 */
package com.lanveria.model.callback;

public interface GetRelatedShowCallBack {
    /**
     * (弹框数据加载完整后)获取网络json数据时回调此方法处理 完全获取到数据
     * 
     */
    public void showSuccessed();

    /**
     * (弹框数据加载完整后)获取网络json数据时失败回调此方法处理 
     * 失败获取到数据
     * 
     */
    public void showFailed(String result);
}
