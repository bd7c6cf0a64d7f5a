/*
 * Reports a show outcome: success with no data, or failure with text.
 */
package com.lanveria.presenter.callback;

/**
 * 窗口显示的回调
 */
public interface GetRelatedShowCallBack {
    public void showSuccessed();
    public void showFailed(String error);
}
