/*
 * Timer tick that posts message 1 to UpdateActivity via sendMessage on every run, from the Timer's
 * own thread.
 */
package com.priravan.usercenter.sdk;

import java.util.TimerTask;

class UpdateTimerTask extends TimerTask {
    final UpdateActivity activity;

    UpdateTimerTask(UpdateActivity updateActivity) {
        this.activity = updateActivity;
    }

    public void run() {
        this.activity.sendMessage(1);
    }
}
