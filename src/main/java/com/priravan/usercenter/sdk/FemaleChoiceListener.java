/*
 * Sex dialog choice that sets the sex label and saves profile field 1 with code "2";
 * MaleChoiceListener uses "1" for the other option.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class FemaleChoiceListener implements DialogInterface.OnClickListener {
    final UserDetailActivity activity;

    FemaleChoiceListener(UserDetailActivity userDetailActivity) {
        this.activity = userDetailActivity;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.sexText.setText("女");
        this.activity.updateField(1, "2");
    }
}
