/*
 * Sends one profile change, a field code and its value, to the server through
 * UpdateUserInfoProtocol and reports the outcome as a short toast.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.protocol.UpdateUserInfoProtocol;

class ProfileSaveRunnable implements Runnable {
    private final int field;
    final UserDetailActivity activity;
    private final String value;

    ProfileSaveRunnable(UserDetailActivity userDetailActivity, int field, String value) {
        this.activity = userDetailActivity;
        this.field = field;
        this.value = value;
    }

    public void run() {
        UpdateUserInfoProtocol protocol = new UpdateUserInfoProtocol(this.activity, AnzhiUserCenter.getInstance().getCPInfo(), this.field, this.value);
        // A 200 response shows the server's message. For any other code, a blank server message
        // falls back to a fixed failure text; otherwise the server's text is shown.
        if (protocol.execute() == 200) {
            this.activity.showToast(protocol.getErrorMessage(), Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(protocol.getErrorMessage())) {
            this.activity.showToast("个人资料修改失败", Toast.LENGTH_SHORT);
        } else {
            this.activity.showToast(protocol.getErrorMessage(), Toast.LENGTH_SHORT);
        }
    }
}
