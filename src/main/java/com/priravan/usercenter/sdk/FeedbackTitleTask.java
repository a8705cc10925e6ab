package com.priravan.usercenter.sdk;

class FeedbackTitleTask implements Runnable {
    final FeedbackWebViewActivity.FeedbackJsCallJava owner;
    private final String title;

    FeedbackTitleTask(FeedbackWebViewActivity.FeedbackJsCallJava owner, String title) {
        this.owner = owner;
        this.title = title;
    }

    @Override
    public void run() {
        this.owner.outer.mTxtViewTitle.setText(this.title);
        this.owner.outer.feedbackLay.setVisibility(8);
    }
}
