/*
 * Stand-in for the DangBei pay SDK's pay activity. There is no pay service here: the activity
 * answers unpaid (RESULT_CANCELED) and finishes. Only a test's own call to answerPaid makes the
 * next pay answer RESULT_OK with "back" and "Out_trade_no" (the order it was given).
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
	private static boolean sPaid = false;

	/** For tests only: the next pay answers paid. */
	public static void answerPaid() {
		sPaid = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (sPaid) {
			sPaid = false;
			Intent data = new Intent();
			data.putExtra("back", 1);
			data.putExtra("Out_trade_no", getIntent().getStringExtra("order"));
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
