package com.priravan.usercenter.sdk;

class UnbindEmailMessageRunnable implements Runnable {
    final UnbindEmailActivity activity;

    private final Integer messageWhat;

    UnbindEmailMessageRunnable(UnbindEmailActivity unbindEmailActivity, Integer num) {
        this.activity = unbindEmailActivity;
        this.messageWhat = num;
    }

    @Override
    public void run() {
        // Passes the stored value to the activity with message 10.
        this.activity.sendMessage(10, this.messageWhat);
    }
}
