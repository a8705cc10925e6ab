/*
 * Loads the profile for UserDetailActivity. On 200 it posts the activity's mUserInfo as message 0
 * and, if the avatar downloads, the bitmap as message 1. Codes that getresLogin accepts lead to
 * login with the server message, and other codes do nothing.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.callback.HttpEngine;
import com.priravan.usercenter.sdk.protocol.UserInfoProtocol;

class UserDetailLoadRunnable implements Runnable {
    final UserDetailActivity activity;

    UserDetailLoadRunnable(UserDetailActivity userDetailActivity) {
        this.activity = userDetailActivity;
    }

    public void run() {
        UserInfoProtocol userInfoProtocol = new UserInfoProtocol(this.activity, AnzhiUserCenter.getInstance().getCPInfo());
        int code = userInfoProtocol.execute();
        if (200 == code) {
            // mUserInfo is read from the activity after execute(), and nothing is posted while it
            // is null.
            if (this.activity.mUserInfo != null) {
                this.activity.sendMessage(0, this.activity.mUserInfo);
                Bitmap bitmap = HttpEngine.getInstance(this.activity).downloadImage(this.activity.mUserInfo.getImage());
                if (bitmap != null) {
                    this.activity.sendMessage(1, bitmap);
                }
            }
        } else if (this.activity.getresLogin(code)) {
            this.activity.login(userInfoProtocol.getErrorMessage());
        }
    }
}
