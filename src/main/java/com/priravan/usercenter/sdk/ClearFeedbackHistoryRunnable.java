/*
 * Clears the back history of the feedback screen's WebView, reached through the JS bridge's
 * activity reference.
 */
package com.priravan.usercenter.sdk;

class ClearFeedbackHistoryRunnable implements Runnable {
    final VipFeedbackJsCallJava bridge;

    ClearFeedbackHistoryRunnable(VipFeedbackJsCallJava bridge) {
        this.bridge = bridge;
    }

    public void run() {
        this.bridge.activity.mWebView.clearHistory();
    }
}
