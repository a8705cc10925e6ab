/*
 * Saves the icon's window x and y under the keys that initLayoutParams reads back. It runs through
 * BackgroundTaskQueue after each release.
 */
package com.priravan.usercenter.sdk;

class StorePositionTask implements Runnable {
    final FloatIconManager owner;

    StorePositionTask(FloatIconManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.prefStore.putInt("Laod_x", this.owner.layoutParams.x);
        this.owner.prefStore.putInt("Laod_y", this.owner.layoutParams.y);
    }
}
