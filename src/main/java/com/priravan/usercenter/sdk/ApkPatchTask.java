/*
 * Builds a full APK from a downloaded patch and opens it. run strips the URI's prefix and asks
 * ApkPatcher to compose the APK. It then either hands the resulting path to the DownloadReceiver
 * or, on an empty result, fires the SDK's compound-failed listener if one is set.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.control.ApkPatcher;

class ApkPatchTask implements Runnable {
    final DownloadReceiver receiver;
    private final String uri;
    private final ApkPatcher patcher;

    ApkPatchTask(DownloadReceiver receiver, String uri, ApkPatcher patcher) {
        this.receiver = receiver;
        this.uri = uri;
        this.patcher = patcher;
    }

    @Override
    public void run() {
        // Drops the first seven characters of the URI to get the patch path; a URI shorter than
        // seven characters throws StringIndexOutOfBoundsException.
        String path = this.uri.substring(7, this.uri.length());
        String apkPath = this.patcher.composePatchedApk(this.receiver.mContext, path);
        if (!TextUtils.isEmpty(apkPath)) {
            this.receiver.openDownloadedApk(apkPath);
        } else if (AnzhiUserCenter.getInstance().getCompoundFailed() != null) {
            AnzhiUserCenter.getInstance().getCompoundFailed().onStart();
        }
    }
}
