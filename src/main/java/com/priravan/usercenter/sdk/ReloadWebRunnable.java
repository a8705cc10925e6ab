/*
 * Ends MyFeedbackActivity's upload state and calls the page's JavaScript refresh() in the WebView.
 */
package com.priravan.usercenter.sdk;

class ReloadWebRunnable implements Runnable {
	final MyFeedbackActivity activity;

	ReloadWebRunnable(MyFeedbackActivity myFeedbackActivity) {
		activity = myFeedbackActivity;
	}

	@Override
	public void run() {
		activity.uploadingPic = false;
		activity.mWebView.loadUrl("javascript:refresh()");
	}
}
