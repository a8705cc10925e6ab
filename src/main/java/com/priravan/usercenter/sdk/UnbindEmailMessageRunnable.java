/*
 * One step of the unbind-email countdown: when run, it hands its stored seconds back to
 * UnbindEmailActivity through the activity's message path.
 */
package com.priravan.usercenter.sdk;

class UnbindEmailMessageRunnable implements Runnable {
    final UnbindEmailActivity activity;

    private final Integer seconds;

    UnbindEmailMessageRunnable(UnbindEmailActivity unbindEmailActivity, Integer seconds) {
        this.activity = unbindEmailActivity;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        // Passes the seconds left to the activity with message 10.
        this.activity.sendMessage(10, this.seconds);
    }
}
