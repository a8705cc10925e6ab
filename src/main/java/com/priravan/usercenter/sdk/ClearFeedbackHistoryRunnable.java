package com.priravan.usercenter.sdk;

class ClearFeedbackHistoryRunnable implements Runnable {
    final VipFeedbackJsCallJava task;

    ClearFeedbackHistoryRunnable(VipFeedbackJsCallJava vipFeedbackActivity$3) {
        this.task = vipFeedbackActivity$3;
    }

    public void run() {
        this.task.activity.mWebView.clearHistory();
    }
}
