package com.priravan.usercenter.sdk;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.control.ApkPatcher;

class ResultDispatchTask implements Runnable {
    final DownloadReceiver receiver;
    private final String payload;
    private final ApkPatcher resolver;

    ResultDispatchTask(DownloadReceiver receiver, String payload, ApkPatcher resolver) {
        this.receiver = receiver;
        this.payload = payload;
        this.resolver = resolver;
    }

    @Override
    public void run() {
        String path = this.payload.substring(7, this.payload.length());
        String str = this.resolver.composePatchedApk(this.receiver.mContext, path);
        if (!TextUtils.isEmpty(str)) {
            this.receiver.openDownloadedApk(str);
        } else if (AnzhiUserCenter.getInstance().getCompoundFailed() != null) {
            AnzhiUserCenter.getInstance().getCompoundFailed().onStart();
        }
    }
}
