/*
 * Reads a server payment instruction into public fields; on a parse failure every string,
 * including the kept raw text, stays empty and amount stays 0.0.
 */
package com.lanveria.sdk.pay;

import org.json.JSONObject;

public class TVProduct {
	//将需要的参数提取出来
	public String order = "", productID = "",app_store_id = "" , notify_url = "" ,
			notify_url_json = "",chips = "" ,name = "" , jsonStr = "" , unit = "";
	
	public double amount = 0.0;

	//jsonStr:服务器返回的支付指令,包含商品ID、价钱金额、回调地址等商品信息
	public TVProduct(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			//商户透传信息
			this.order = json.optString("ORDER");
			//金额
			this.amount = json.optDouble("PAMOUNT");
			//货币单位
			this.unit = json.optString("PAMOUNT_UNIT");
			//回调地址
			this.notify_url = json.optString("NOTIFY_URL");
			//玩家获得的筹码数
			this.chips = json.optString("PCHIPS");
			//商品ID
			this.productID = json.optString("PAYCONFID");
			//app_store_id
			this.app_store_id = json.optString("app_store_id");
			//name
			this.name = json.optString("name");
			// Re-encodes the callback URL alone as JSON, so "u" becomes {"notify_url":"u"}.
			JSONObject temp = new JSONObject();
			temp.put("notify_url", notify_url);
			notify_url_json = temp.toString();
			this.jsonStr = jsonStr;
		} catch (Exception e) {
		}
	}
	
	
}
