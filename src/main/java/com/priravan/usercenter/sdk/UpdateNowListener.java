/*
 * Update-now button: it dismisses the dialog, starts the download in UpdateActivity, and then
 * swaps the download button for the progress view, the same steps as UpdateStartListener.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

class UpdateNowListener implements View.OnClickListener {
    final UpdateActivity activity;
    private final Dialog dialog;

    UpdateNowListener(UpdateActivity updateActivity, Dialog dialog) {
        this.activity = updateActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        this.activity.startDownload();
        this.activity.downButton.setVisibility(View.GONE);
        this.activity.downStateView.setVisibility(View.VISIBLE);
    }
}
