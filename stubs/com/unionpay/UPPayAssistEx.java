package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay plug-in's entry point (billing is not rebuilt here).
 * startPayByJAR opens the given pay screen for a result (request code 10); the stand-in
 * {@link com.unionpay.uppay.PayActivity} takes no money and answers "cancel".
 */
public class UPPayAssistEx {

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		// Order, mode and provider are ignored here, unlike the UnionPay plug-in, which pays that
		// order.
		activity.startActivityForResult(new Intent(activity, payActivity), 10);
		return 0;
	}
}
