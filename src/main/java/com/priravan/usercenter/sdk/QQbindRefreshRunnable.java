package com.priravan.usercenter.sdk;

class QQbindRefreshRunnable implements Runnable {
    final QQbindGuideActivity activity;

    QQbindRefreshRunnable(QQbindGuideActivity qQbindGuideActivity) {
        this.activity = qQbindGuideActivity;
    }

    @Override
    public void run() {
        // bindMode is read when this runs, not when it is posted.
        this.activity.showProgress(this.activity.bindMode);
    }
}
