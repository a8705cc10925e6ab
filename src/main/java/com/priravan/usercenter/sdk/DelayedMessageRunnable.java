/*
 * Carries a message id and a boxed value captured at construction, and forwards both to the
 * activity's sendMessage each time it runs, so it can be posted with a delay.
 */
package com.priravan.usercenter.sdk;

/**
 * One step of a screen's code countdown: sends the remaining seconds to the screen as message
 * what (1 for UnbindTelActivity).
 */
class DelayedMessageRunnable implements Runnable {
    private final Integer payload;
    final BaseActivity activity;
    private final int what;

    DelayedMessageRunnable(UnbindTelActivity unbindTelActivity, Integer num) {
        this(unbindTelActivity, 1, num);
    }

    /**
     * General form for any BaseActivity; a null payload is passed on unchanged.
     */
    DelayedMessageRunnable(BaseActivity activity, int what, Integer num) {
        this.activity = activity;
        this.what = what;
        this.payload = num;
    }

    public void run() {
        this.activity.sendMessage(this.what, this.payload);
    }
}
