package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay plug-in's pay screen (billing is not rebuilt here). It takes no money
 * and finishes at once with the extra pay_result = "cancel", the form the caller's
 * onActivityResult reads, unless a test has set another answer.
 */
public class PayActivity extends Activity {

	private static String payResult = "cancel";

	/** For tests only: the pay_result that later pay screens answer with. */
	public static void setPayResult(String result) {
		payResult = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once with the set result, where UnionPay's pay screen takes the payment
		// first.
		setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
		finish();
	}
}
