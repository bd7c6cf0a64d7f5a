/*
 * Bridges a native "dangbeiPay" event to the DangBei payment activity and relays its result back
 * to Lua. The constructor registers two NativeHandler listeners. The first turns a product JSON
 * string into launch extras and starts the activity with request code 0. The second inspects
 * forwarded activity results and, for request 0 with RESULT_OK, reports success through
 * onPayResult.
 */
package com.lanveria.pay.dangbei;

import android.content.Intent;
import android.os.Bundle;

import com.lanveria.TVFramework.NativeHandler;
import com.lanveria.application.GameHelp;
import com.lanveria.engine.Game;
import com.lanveria.sdk.pay.TVPayInterface;
import com.lanveria.sdk.pay.TVPayResult;
import com.lanveria.sdk.pay.TVProduct;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

public class DangBei implements TVPayInterface {

	@Override
	public void doPay(String jsonStr) {
		final TVProduct mProduct = new TVProduct(jsonStr);

		final Intent mIntent = new Intent();
		mIntent.setClass(Game.getInstance(), DangBeiPayActivity.class);

		mIntent.putExtra("PID", mProduct.productID);
		mIntent.putExtra("Pname", mProduct.name);
		// The price is passed as a decimal string, so an amount of 6 becomes "6.0".
		mIntent.putExtra("Pprice", Double.toString(mProduct.amount));
		mIntent.putExtra("Pdesc", mProduct.chips);
		mIntent.putExtra("Pchannel", "cantv");
		mIntent.putExtra("order", mProduct.order);
		mIntent.putExtra("extra", mProduct.order);
		// Request code 0 is what the onActivityResult listener below matches, so changing one
		// means changing the other.
		Game.getInstance().startActivityForResult(mIntent, 0);
	}

	@Override
	public void onPayResult(int code, String order) {
		final TVPayResult mTVPayResult = new TVPayResult(code, order);
		String jsonString = mTVPayResult.toString();
		GameHelp.getInstance().onLuaJCall("onPayResult_", jsonString);
	}

	public DangBei() {
		init();
	}

	private void init() {
		NativeHandler.getInstance().addEventListener("dangbeiPay",
				new NativeHandler.NativeFunc() {

					@Override
					public String run(String jsonStr) {
						doPay(jsonStr);
						return null;
					}

				});

		NativeHandler.getInstance().addObjectEventListener("onActivityResult",
				new NativeHandler.NativeObjectFunc() {
					@Override
					public String run(Object object) {
						Intent intent = (Intent) object;
						// Both codes default to 1 when absent, so an intent without a request code
						// never matches 0.
						int requestCode = intent.getIntExtra("onRequestCode", 1);
						int resultCode = intent.getIntExtra("onResultCode", 1);

						// 处理当贝购买的返回结果
						if (requestCode == 0
								&& resultCode == Game.getInstance().RESULT_OK) {
							Bundle bd = intent.getExtras();
							int back = bd.getInt("back");
							String Out_trade_no = bd.getString("Out_trade_no");
							System.out.println("Out_trade_no "
									+ Out_trade_no);
							onPayResult(TVPayResult.PAYSUCCESS, Out_trade_no);
						}
						return null;
					}
				});
	}
}
