/*
 * Payment channel contract: doPay takes a JSON request, and onPayResult reports status and JSON
 * text.
 */
package com.lanveria.sdk.pay;

public interface TVPayInterface {

	public void doPay(String jsonStr);
	
	public void onPayResult(int status, String jsonStr);
}
