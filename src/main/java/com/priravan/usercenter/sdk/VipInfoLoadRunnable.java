/*
 * Runs the given VipInfoProtocol and stores its VipInfo on VipActivity. When the head image
 * downloads, it sets it on mUserInfo, then posts message 0. Codes that getresLogin accepts lead to
 * login instead, and other failures are silent.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.callback.HttpEngine;
import com.priravan.usercenter.sdk.item.VipInfo;
import com.priravan.usercenter.sdk.protocol.VipInfoProtocol;

class VipInfoLoadRunnable implements Runnable {
    private final VipInfoProtocol request;
    final VipActivity activity;

    VipInfoLoadRunnable(VipActivity vipActivity, VipInfoProtocol vipInfoProtocol) {
        this.activity = vipActivity;
        this.request = vipInfoProtocol;
    }

    public void run() {
        int code = this.request.execute();
        if (code == 200) {
            this.activity.vipInfo = (VipInfo) this.request.getData();
            Bitmap bitmap = HttpEngine.getInstance(this.activity).downloadImage(this.activity.vipInfo.getHeadUrl());
            if (bitmap != null) {
                // Message 0 is sent even when the image download returns null; when a bitmap
                // exists, it is set on mUserInfo before the message.
                this.activity.mUserInfo.setImageHeader(bitmap);
            }
            this.activity.sendMessage(0);
        } else if (this.activity.getresLogin(code)) {
            this.activity.login(this.request.getErrorMessage());
        }
    }
}
