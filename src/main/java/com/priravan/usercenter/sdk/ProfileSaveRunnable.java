package com.priravan.usercenter.sdk;

import android.text.TextUtils;

import com.priravan.usercenter.sdk.protocol.UpdateUserInfoProtocol;

class ProfileSaveRunnable implements Runnable {
    private final int field;
    final UserDetailActivity activity;
    private final String value;

    ProfileSaveRunnable(UserDetailActivity userDetailActivity, int i, String str) {
        this.activity = userDetailActivity;
        this.field = i;
        this.value = str;
    }

    public void run() {
        UpdateUserInfoProtocol updateUserInfoProtocol = new UpdateUserInfoProtocol(this.activity, AnzhiUserCenter.getInstance().getCPInfo(), this.field, this.value);
        if (updateUserInfoProtocol.execute() == 200) {
            this.activity.showToast(updateUserInfoProtocol.getErrorMessage(), 0);
        } else if (TextUtils.isEmpty(updateUserInfoProtocol.getErrorMessage())) {
            this.activity.showToast("个人资料修改失败", 0);
        } else {
            this.activity.showToast(updateUserInfoProtocol.getErrorMessage(), 0);
        }
    }
}
