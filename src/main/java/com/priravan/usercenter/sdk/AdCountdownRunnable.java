/*
 * Waits out the ad countdown on its own thread, then clears canExitOnBack on OutGameAdActivity.
 */
package com.priravan.usercenter.sdk;

class AdCountdownRunnable implements Runnable {
    final OutGameAdActivity activity;

    AdCountdownRunnable(OutGameAdActivity outGameAdActivity) {
        this.activity = outGameAdActivity;
    }

    @Override
    public void run() {
        try {
            // adCount is in seconds, so 3 sleeps for 3000 ms. An interrupt skips the line below
            // and leaves the flag unchanged.
            Thread.sleep(this.activity.adCount * 1000);
            this.activity.canExitOnBack = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
