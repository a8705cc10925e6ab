package com.priravan.usercenter.sdk;

class DelayedMessageRunnable implements Runnable {
    private final Integer payload;
    final UnbindTelActivity activity;

    DelayedMessageRunnable(UnbindTelActivity unbindTelActivity, Integer num) {
        this.activity = unbindTelActivity;
        this.payload = num;
    }

    public void run() {
        this.activity.sendMessage(1, this.payload);
    }
}
