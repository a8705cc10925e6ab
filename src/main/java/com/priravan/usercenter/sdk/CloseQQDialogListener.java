/*
 * Dismisses the dialog held by UpdateQQActivity when clicked; the activity itself stays open.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class CloseQQDialogListener implements View.OnClickListener {
    final UpdateQQActivity activity;

    CloseQQDialogListener(UpdateQQActivity updateQQActivity) {
        this.activity = updateQQActivity;
    }

    public void onClick(View view) {
        this.activity.dialog.dismiss();
    }
}
