/*
 * Sex dialog choice that sets the sex label and saves profile field 1 with code "1", the
 * counterpart of FemaleChoiceListener's "2".
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class MaleChoiceListener implements DialogInterface.OnClickListener {
    final UserDetailActivity activity;

    MaleChoiceListener(UserDetailActivity userDetailActivity) {
        this.activity = userDetailActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.sexText.setText("男");
        this.activity.updateField(1, "1");
    }
}
