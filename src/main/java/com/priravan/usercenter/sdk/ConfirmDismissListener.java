/*
 * Confirm button of the unbind dialog: it starts the unbind through the activity first and then
 * dismisses the confirmation dialog.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class ConfirmDismissListener implements View.OnClickListener {
    final UnbindTelActivity activity;

    ConfirmDismissListener(UnbindTelActivity unbindTelActivity) {
        this.activity = unbindTelActivity;
    }

    public void onClick(View view) {
        this.activity.confirmUnbind();
        this.activity.confirmDialog.dismiss();
    }
}
