package com.priravan.usercenter.sdk;

class QQbindMessageRunnable implements Runnable {
    final QQbindGuideActivity activity;

    private final Integer seconds;

    QQbindMessageRunnable(QQbindGuideActivity qQbindGuideActivity, Integer seconds) {
        this.activity = qQbindGuideActivity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        // Passes the seconds left to the activity with message 1.
        this.activity.sendMessage(1, this.seconds);
    }
}
