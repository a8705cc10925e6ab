package com.ipaynow.plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Ipaynow plug-in (WeChat pay; billing is not rebuilt here). pay() takes no
 * money: it closes the loading dialog it was given and opens {@link ResultActivity}, which
 * finishes at once with result code 1 and respCode "02" (cancelled), the form the caller's
 * onActivityResult(0, 1, data) reads, unless a test has set another code.
 */
public class IpaynowPlugin {

	private static ProgressDialog payLoading;
	private static String respCode = "02";

	public static void setPayLoading(ProgressDialog dialog) {
		payLoading = dialog;
	}

	public static void setShowConfirmDialog(boolean show) {
	}

	/** For tests only: the respCode that later payments answer with. */
	public static void setRespCode(String code) {
		respCode = code;
	}

	public static void pay(Activity activity, String mhtOrder) {
		if (payLoading != null) {
			payLoading.dismiss();
			payLoading = null;
		}
		activity.startActivityForResult(new Intent(activity, ResultActivity.class), 0);
	}

	/** The plug-in's screen: answers at once. */
	public static class ResultActivity extends Activity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setResult(1, new Intent().putExtra("respCode", respCode).putExtra("respMsg",
					"02".equals(respCode) ? "cancelled" : ""));
			finish();
		}
	}
}
