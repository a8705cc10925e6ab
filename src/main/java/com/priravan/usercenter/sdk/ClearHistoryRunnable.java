/*
 * Clears the back history of MyFeedbackActivity's WebView, so Back cannot return to pages loaded
 * before this ran.
 */
package com.priravan.usercenter.sdk;

class ClearHistoryRunnable implements Runnable {
	final MyFeedbackActivity activity;

	ClearHistoryRunnable(MyFeedbackActivity myFeedbackActivity) {
		activity = myFeedbackActivity;
	}

	@Override
	public void run() {
		activity.mWebView.clearHistory();
	}
}
