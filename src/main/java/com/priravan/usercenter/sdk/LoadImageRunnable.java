/*
 * Fetches the avatar at the URL in the activity's mUserInfo through HttpEngine and posts the
 * bitmap to the activity's handler as message 0. A download that yields no bitmap sends nothing.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.callback.HttpEngine;

/**
 * Downloads the user's avatar off the UI thread and sends it to the screen as message 0.
 */
class LoadImageRunnable implements Runnable {
    final BaseActivity activity;

    LoadImageRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // This is a blocking network call, so this runnable belongs on a background thread.
        Bitmap bitmap = HttpEngine.getInstance(this.activity).downloadImage(this.activity.mUserInfo.getImage());
        if (bitmap != null) {
            this.activity.sendMessage(0, bitmap);
        }
    }
}
