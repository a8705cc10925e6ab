package com.priravan.usercenter.sdk;

class RegisterMessageRunnable implements Runnable {
    final RegisterActivity activity;

    private final Integer messageWhat;

    RegisterMessageRunnable(RegisterActivity registerActivity, Integer num) {
        this.activity = registerActivity;
        this.messageWhat = num;
    }

    @Override
    public void run() {
        // Passes the stored value to the activity with message 1.
        this.activity.sendMessage(1, this.messageWhat);
    }
}
