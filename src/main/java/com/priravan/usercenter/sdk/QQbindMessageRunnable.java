package com.priravan.usercenter.sdk;

class QQbindMessageRunnable implements Runnable {
    final QQbindGuideActivity activity;

    private final Integer messageWhat;

    QQbindMessageRunnable(QQbindGuideActivity qQbindGuideActivity, Integer num) {
        this.activity = qQbindGuideActivity;
        this.messageWhat = num;
    }

    @Override
    public void run() {
        // Passes the stored value to the activity with message 1.
        this.activity.sendMessage(1, this.messageWhat);
    }
}
