package com.priravan.usercenter.sdk;

class RegisterMessageRunnable implements Runnable {
    final RegisterActivity activity;

    private final Integer seconds;

    RegisterMessageRunnable(RegisterActivity registerActivity, Integer seconds) {
        this.activity = registerActivity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        // Passes the seconds left to the activity with message 1.
        this.activity.sendMessage(1, this.seconds);
    }
}
