/*
 * Save button of UpdateQQActivity. It returns the QQ text with result code 300, as
 * ConfirmQQListener does, unless the user is VIP (getVip() == 1) and the field is empty.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class SaveQQClickListener implements View.OnClickListener {
    final UpdateQQActivity activity;

    SaveQQClickListener(UpdateQQActivity updateQQActivity) {
        this.activity = updateQQActivity;
    }

    public void onClick(View view) {
        if (this.activity.mUserInfo.getVip() != 1 || !TextUtils.isEmpty(this.activity.qqEdit.getText())) {
            Intent intent = new Intent(this.activity, UserDetailActivity.class);
            intent.putExtra("EXTRA_QQ", this.activity.qqEdit.getText().toString());
            this.activity.setResult(300, intent);
            this.activity.finish();
            return;
        }
        // A VIP user with an empty field gets the activity's dialog instead, and the screen stays
        // open.
        this.activity.showDialog();
    }
}
