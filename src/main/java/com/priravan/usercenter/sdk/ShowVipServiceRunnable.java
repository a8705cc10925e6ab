package com.priravan.usercenter.sdk;

class ShowVipServiceRunnable implements Runnable {
    final VipFeedbackJsCallJava jsCallJava;

    ShowVipServiceRunnable(VipFeedbackJsCallJava jsCallJava) {
        this.jsCallJava = jsCallJava;
    }

    public void run() {
        this.jsCallJava.activity.mTxtViewTitle.setText("会员专属客服");
        this.jsCallJava.activity.replyLay.setVisibility(0);
        this.jsCallJava.activity.my_feedback_ly.setVisibility(8);
    }
}
