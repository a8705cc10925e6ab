/*
 * Carries one fixed seconds value from construction, so every run sends that same number and each
 * remaining second of a countdown needs its own instance.
 */
package com.priravan.usercenter.sdk;

/**
 * The bind window's email code countdown step: passes the remaining seconds with message 10, not
 * message 1.
 */
class BindWindowEmailCountdownTask implements Runnable {
    final AccountSafeWindowActivity activity;

    private final Integer seconds;

    BindWindowEmailCountdownTask(AccountSafeWindowActivity accountSafeWindowActivity, Integer seconds) {
        this.activity = accountSafeWindowActivity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        this.activity.sendMessage(10, this.seconds);
    }
}
