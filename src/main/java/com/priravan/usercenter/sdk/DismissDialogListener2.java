package com.priravan.usercenter.sdk;

import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {
    final UnbindTelActivity activity;

    DismissDialogListener2(UnbindTelActivity unbindTelActivity) {
        this.activity = unbindTelActivity;
    }

    public void onClick(View view) {
        this.activity.confirmDialog.dismiss();
    }
}
