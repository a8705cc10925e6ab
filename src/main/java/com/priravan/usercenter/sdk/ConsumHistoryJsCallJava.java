/*
 * Bridge exposed to the history page's script: Toast shows a short toast, and resLogin passes its
 * string to the activity's login.
 */
package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.sdk.inter.SdkMarker;

class ConsumHistoryJsCallJava implements SdkMarker {
	final ConsumHistoryWebViewActivity activity;

	ConsumHistoryJsCallJava(ConsumHistoryWebViewActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void Toast(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void resLogin(String result) {
		activity.login(result);
	}
}
