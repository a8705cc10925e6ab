/*
 * Clears the back history of VipFeedbackActivity's WebView when run, going to the activity
 * directly rather than through the bridge.
 */
package com.priravan.usercenter.sdk;

class ClearWebHistoryRunnable implements Runnable {
    final VipFeedbackActivity activity;

    ClearWebHistoryRunnable(VipFeedbackActivity vipFeedbackActivity) {
        this.activity = vipFeedbackActivity;
    }

    public void run() {
        this.activity.mWebView.clearHistory();
    }
}
