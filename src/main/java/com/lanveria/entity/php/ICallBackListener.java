/*
 * Callbacks reporting success, failure, or a network, JSON, user-defined or abort error.
 */
package com.lanveria.entity.php;

public interface ICallBackListener {
	public void onSucceed();

	public void onFailed();
	
	public void onNetWorkError(String error);
	
	public void onJsonError(String error);

	public void onUserDefineError(int errorcode, String message);

	public void onAbort(String error);
}
