/*
 * Runnable that sets the feedback activity's title text to the given string and hides its
 * feedbackLay view. Both views are reached through the owning FeedbackJsCallJava.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class FeedbackTitleTask implements Runnable {
    final FeedbackWebViewActivity.FeedbackJsCallJava owner;
    private final String title;

    FeedbackTitleTask(FeedbackWebViewActivity.FeedbackJsCallJava owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    @Override
    public void run() {
        this.owner.activity.mTxtViewTitle.setText(this.title);
        this.owner.activity.feedbackLay.setVisibility(View.GONE);
    }
}
