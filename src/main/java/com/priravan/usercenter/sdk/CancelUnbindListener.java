/*
 * Only dismisses UnbindTelActivity's confirmation dialog, so cancelling leaves the phone bound and
 * the screen open.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class CancelUnbindListener implements View.OnClickListener {
    final UnbindTelActivity activity;

    CancelUnbindListener(UnbindTelActivity unbindTelActivity) {
        this.activity = unbindTelActivity;
    }

    public void onClick(View view) {
        this.activity.confirmDialog.dismiss();
    }
}
