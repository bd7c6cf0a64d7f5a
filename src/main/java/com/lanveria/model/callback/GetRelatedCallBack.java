/*
 * Declares a single no-argument finish() notification for implementers to handle.
 */
package com.lanveria.model.callback;

public interface GetRelatedCallBack {
    /**
     * 获取網絡json數據時回調此方法處理 完全獲取到數據
     * 
     */
    public void finish();

}
