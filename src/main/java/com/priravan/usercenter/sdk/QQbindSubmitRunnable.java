/*
 * Wraps QQbindGuideActivity.submitBind in a Runnable so it can be posted or queued.
 */
package com.priravan.usercenter.sdk;

class QQbindSubmitRunnable implements Runnable {
    final QQbindGuideActivity activity;

    QQbindSubmitRunnable(QQbindGuideActivity qQbindGuideActivity) {
        this.activity = qQbindGuideActivity;
    }

    @Override
    public void run() {
        // bindMode is read when this runs, not when it is posted.
        this.activity.submitBind(this.activity.bindMode);
    }
}
