package com.priravan.usercenter.sdk;

class ShowVipServiceRunnable implements Runnable {
    final VipFeedbackJsCallJava task;

    ShowVipServiceRunnable(VipFeedbackJsCallJava vipFeedbackActivity$3) {
        this.task = vipFeedbackActivity$3;
    }

    public void run() {
        this.task.activity.mTxtViewTitle.setText("会员专属客服");
        this.task.activity.replyLay.setVisibility(0);
        this.task.activity.my_feedback_ly.setVisibility(8);
    }
}
