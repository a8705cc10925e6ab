/*
 * Returns the typed QQ text to UserDetailActivity as extra EXTRA_QQ with result code 300, then
 * finishes UpdateQQActivity. The text is not checked.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

class ConfirmQQListener implements View.OnClickListener {
    final UpdateQQActivity activity;

    ConfirmQQListener(UpdateQQActivity updateQQActivity) {
        this.activity = updateQQActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, UserDetailActivity.class);
        intent.putExtra("EXTRA_QQ", this.activity.qqEdit.getText().toString());
        this.activity.setResult(300, intent);
        this.activity.finish();
    }
}
