/*
 * Binds DelayedMessageRunnable to message 1 of BindTelActivity, with the given seconds.
 */
package com.priravan.usercenter.sdk;

/**
 * BindTelActivity's code countdown step (message 1).
 */
class TelCountdownTask extends DelayedMessageRunnable {

    TelCountdownTask(BindTelActivity activity, Integer seconds) {
        super(activity, 1, seconds);
    }
}
