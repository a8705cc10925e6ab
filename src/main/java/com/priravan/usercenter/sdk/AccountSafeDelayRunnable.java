package com.priravan.usercenter.sdk;

/**
 * Passes the stored value to the activity with message 10, not message 1.
 */
class AccountSafeDelayRunnable implements Runnable {
    final AccountSafeWindowActivity activity;

    private final Integer messageWhat;

    AccountSafeDelayRunnable(AccountSafeWindowActivity accountSafeWindowActivity, Integer num) {
        this.activity = accountSafeWindowActivity;
        this.messageWhat = num;
    }

    @Override
    public void run() {
        this.activity.sendMessage(10, this.messageWhat);
    }
}
