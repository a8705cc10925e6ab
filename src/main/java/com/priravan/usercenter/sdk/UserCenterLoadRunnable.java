/*
 * Refreshes user info for the main user-center screen and posts message 1 on success. Only on the
 * first successful refresh does it also download the avatar, post it as message 2 and clear
 * firstRefresh. A non-200 code posts nothing.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.callback.HttpEngine;
import com.priravan.usercenter.sdk.protocol.RefreshUserInfoProtocol;

class UserCenterLoadRunnable implements Runnable {
    final UserCenterMainActivity activity;

    UserCenterLoadRunnable(UserCenterMainActivity userCenterMainActivity) {
        this.activity = userCenterMainActivity;
    }

    public void run() {
        if (200 == new RefreshUserInfoProtocol(this.activity, AnzhiUserCenter.getInstance().getCPInfo()).execute()) {
            this.activity.sendMessage(1);
            if (this.activity.firstRefresh) {
                Bitmap bitmap = HttpEngine.getInstance(this.activity).downloadImage(this.activity.mUserInfo.getImage());
                if (bitmap != null) {
                    this.activity.sendMessage(2, bitmap);
                }
                // firstRefresh is cleared even when the download returns null, so later refreshes
                // do not fetch the avatar again.
                this.activity.firstRefresh = false;
            }
        }
    }
}
