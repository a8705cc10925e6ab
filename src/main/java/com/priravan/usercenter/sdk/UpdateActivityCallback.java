/*
 * Action callback for UpdateActivity: on start it resets the update type to 0 and posts message 2,
 * and on stop it posts message 3.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.inter.ActionCallback;

class UpdateActivityCallback implements ActionCallback {
    final UpdateActivity activity;

    UpdateActivityCallback(UpdateActivity updateActivity) {
        this.activity = updateActivity;
    }

    public void onStart() {
        this.activity.updateInfo.setUpdateType(0);
        this.activity.sendMessage(2);
    }

    public void onStop() {
        this.activity.sendMessage(3);
    }
}
