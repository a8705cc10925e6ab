/*
 * Close button of an UpdateActivity dialog; like UpdateCancelListener, it only dismisses the
 * dialog and has no other effect on the activity.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

class UpdateCloseListener implements View.OnClickListener {
    final UpdateActivity activity;
    private final Dialog dialog;

    UpdateCloseListener(UpdateActivity updateActivity, Dialog dialog) {
        this.activity = updateActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
