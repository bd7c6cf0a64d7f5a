/*
 * Stand-in for the afinal library's download callback (net.tsz.afinal.http.AjaxCallBack),
 * with the members this project calls.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
