package com.priravan.usercenter.sdk;

/**
 * BindEmailActivity's code countdown step (message 10).
 */
class EmailCountdownTask extends DelayedMessageRunnable {

    EmailCountdownTask(BindEmailActivity activity, Integer num) {
        super(activity, 10, num);
    }
}
