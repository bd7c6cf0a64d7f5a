/*
 * A single no-argument completion signal that passes no data back.
 */
package com.lanveria.presenter.callback;

/**
 * 相关营销获取后模型层明细数据解析完成后的回调
 */
public interface GetRelatedCallBack {
   public void finish();
}
