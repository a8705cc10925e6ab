package com.priravan.usercenter.sdk;

class ShowMyFeedbackRunnable implements Runnable {
    final VipFeedbackJsCallJava task;

    ShowMyFeedbackRunnable(VipFeedbackJsCallJava vipFeedbackActivity$3) {
        this.task = vipFeedbackActivity$3;
    }

    public void run() {
        this.task.activity.mTxtViewTitle.setText("我的反馈 ");
        this.task.activity.my_feedback_ly.setVisibility(0);
        this.task.activity.inReplyView = true;
    }
}
