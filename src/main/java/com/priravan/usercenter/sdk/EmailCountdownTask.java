/*
 * A DelayedMessageRunnable with message number 10 and one seconds value fixed at construction.
 */
package com.priravan.usercenter.sdk;

/**
 * BindEmailActivity's code countdown step (message 10).
 */
class EmailCountdownTask extends DelayedMessageRunnable {

    EmailCountdownTask(BindEmailActivity activity, Integer seconds) {
        super(activity, 10, seconds);
    }
}
