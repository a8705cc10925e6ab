package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (billing is not rebuilt here). pay() takes no money and
 * answers in the SDK's result form "resultStatus={...};memo={...};result={...}" with status 6001
 * (cancelled by the user), unless a test has set another status.
 */
public class PayTask {

	private static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status that later pay() calls answer with. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/**
	 * This returns at once. The Alipay SDK's pay instead blocks until its payment screen closes,
	 * so callers run it off the main thread.
	 */
	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
