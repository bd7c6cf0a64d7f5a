/*
 * Declares a single no-argument close() hook that implementers run when told to close.
 */
package com.lanveria.model.callback;

public interface CloseCallBack {
    public void close();

}
