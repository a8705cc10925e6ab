package com.priravan.usercenter.sdk;

class ClearFeedbackHistoryRunnable implements Runnable {
    final VipFeedbackActivity$3 task;

    ClearFeedbackHistoryRunnable(VipFeedbackActivity$3 vipFeedbackActivity$3) {
        this.task = vipFeedbackActivity$3;
    }

    public void run() {
        this.task.activity.mWebView.clearHistory();
    }
}
