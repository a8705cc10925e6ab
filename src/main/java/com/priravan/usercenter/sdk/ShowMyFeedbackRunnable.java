/*
 * Switches the feedback screen to the my-feedback view: it sets the title, shows that layout and
 * marks inReplyView true on the activity.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class ShowMyFeedbackRunnable implements Runnable {
    final VipFeedbackJsCallJava jsCallJava;

    ShowMyFeedbackRunnable(VipFeedbackJsCallJava jsCallJava) {
        this.jsCallJava = jsCallJava;
    }

    public void run() {
        this.jsCallJava.activity.mTxtViewTitle.setText("我的反馈 ");
        this.jsCallJava.activity.my_feedback_ly.setVisibility(View.VISIBLE);
        this.jsCallJava.activity.inReplyView = true;
    }
}
