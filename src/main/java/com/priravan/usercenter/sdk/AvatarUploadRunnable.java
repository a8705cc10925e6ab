/*
 * Uploads a new avatar off the UI thread. It builds the activity's request JSON, encrypts it with
 * DesCipher under the CP secret, and posts it along with the image bytes through PhotoUploader.
 * Failures are only logged, so the caller receives no result from this runnable.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.callback.PhotoUploader;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

class AvatarUploadRunnable implements Runnable {
    private final ByteArrayOutputStream imageStream;
    final UserDetailActivity activity;

    AvatarUploadRunnable(UserDetailActivity userDetailActivity, ByteArrayOutputStream byteArrayOutputStream) {
        this.activity = userDetailActivity;
        this.imageStream = byteArrayOutputStream;
    }

    public void run() {
        String json = this.activity.buildRequestJson();
        LogUtil.error("UserDetailActivity", "json = " + json);
        Map files = new HashMap();
        Map params = new HashMap();
        params.put("reqJson", DesCipher.encryptString(json, AnzhiUserCenter.getInstance().getCPInfo().getSecret()));
        params.put("phototype", "0");
        // The same stream object is sent under both file keys, "header" and "headersrc".
        files.put("header", this.imageStream);
        files.put("headersrc", this.imageStream);
        try {
            PhotoUploader.uploadPhoto(params, files);
        } catch (Exception e) {
            LogUtil.error("", e);
        }
    }
}
