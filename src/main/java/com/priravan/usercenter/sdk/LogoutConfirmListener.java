/*
 * Logout confirmation: it dismisses the dialog, closes the user-center screens through
 * logoutfinishAll, and then logs out via AnzhiUserCenter with this activity as context.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

class LogoutConfirmListener implements View.OnClickListener {
    final UserCenterMainActivity activity;
    private final Dialog dialog;

    LogoutConfirmListener(UserCenterMainActivity userCenterMainActivity, Dialog dialog) {
        this.activity = userCenterMainActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        UserCenterMainActivity.logoutfinishAll();
        AnzhiUserCenter.getInstance().logout(this.activity);
    }
}
