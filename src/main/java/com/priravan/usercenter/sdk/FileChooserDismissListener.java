/*
 * When the file chooser dialog closes, it delivers null to AnzhiGameBbsActivity's pending upload
 * callback, reporting that no file was picked.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.priravan.usercenter.sdk.util.LogUtil;

class FileChooserDismissListener implements DialogInterface.OnDismissListener {
    final AnzhiGameBbsActivity activity;

    FileChooserDismissListener(AnzhiGameBbsActivity anzhiGameBbsActivity) {
        this.activity = anzhiGameBbsActivity;
    }

    @SuppressLint({"NewApi"})
    public void onDismiss(DialogInterface dialogInterface) {
        LogUtil.error("AnzhiGameBbsActivity", "-----------setOnDismissListener----------");
        // The callback is null when no upload is pending, so it is checked before use.
        if (this.activity.uploadCallback != null) {
            this.activity.uploadCallback.onReceiveValue(null);
        }
    }
}
