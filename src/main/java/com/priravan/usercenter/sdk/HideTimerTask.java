/*
 * Posts the edge-hide message to FloatIconManager's handler, then cancels the manager's timer so
 * the task runs once.
 */
package com.priravan.usercenter.sdk;

import java.util.TimerTask;

class HideTimerTask extends TimerTask {
    final FloatIconManager owner;

    HideTimerTask(FloatIconManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.postMessage(FloatIconManager.MSG_HIDE_AT_EDGE);
        this.owner.cancelHideTimer();
    }
}
