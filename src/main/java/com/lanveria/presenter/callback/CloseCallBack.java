/*
 * A single no-argument notification method for implementers to supply.
 */
package com.lanveria.presenter.callback;

/**
 * 所有窗口关闭后的回调
 */
public interface CloseCallBack {
    public void close();
}
