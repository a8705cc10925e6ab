/*
 * Switches the feedback screen to the VIP service view: it sets the title, shows the reply layout
 * and hides the my-feedback layout. inReplyView is left unchanged.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class ShowVipServiceRunnable implements Runnable {
    final VipFeedbackJsCallJava jsCallJava;

    ShowVipServiceRunnable(VipFeedbackJsCallJava jsCallJava) {
        this.jsCallJava = jsCallJava;
    }

    public void run() {
        this.jsCallJava.activity.mTxtViewTitle.setText("会员专属客服");
        this.jsCallJava.activity.replyLay.setVisibility(View.VISIBLE);
        this.jsCallJava.activity.my_feedback_ly.setVisibility(View.GONE);
    }
}
