/*
 * Returns the edited nickname to UserDetailActivity as extra EXTRA_NICK with result code 100 and
 * finishes UpdateNickActivity. The text is passed as typed, even when empty.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;

class EditNickSaveListener implements View.OnClickListener {
    final UpdateNickActivity activity;

    EditNickSaveListener(UpdateNickActivity updateNickActivity) {
        this.activity = updateNickActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, UserDetailActivity.class);
        intent.putExtra("EXTRA_NICK", this.activity.nickEdit.getText().toString());
        this.activity.setResult(100, intent);
        this.activity.finish();
    }
}
