/*
 * Every @JavascriptInterface method runs on the WebView's JavaScript thread, not the UI thread.
 * The methods that change the screen therefore post a runnable to the activity. resLogin passes
 * the page's text straight to the activity's login.
 */
package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.inter.SdkMarker;

/**
 * The JS bridge ("Android") of VipFeedbackActivity's page: the page switches the screen between
 * the VIP service and the VIP's own feedback, clears the page history, and asks for a new login.
 */
class VipFeedbackJsCallJava implements SdkMarker {

	final VipFeedbackActivity activity;

	VipFeedbackJsCallJava(VipFeedbackActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void showVipService() {
		activity.post(new ShowVipServiceRunnable(this));
	}

	@JavascriptInterface
	public void showMyFeedback() {
		activity.post(new ShowMyFeedbackRunnable(this));
	}

	@JavascriptInterface
	public void clearHistory() {
		activity.post(new ClearFeedbackHistoryRunnable(this));
	}

	@JavascriptInterface
	public void resLogin(String desc) {
		// Called on the JavaScript thread without posting.
		activity.login(desc);
	}
}
