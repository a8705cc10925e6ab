/*
 * Finishes the address picker by appending "|" and the picked last-level name to the path built by
 * earlier levels. It shows the result with spaces in place of the separators and saves the
 * "|"-joined text as profile field 2.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class AreaSelectListener implements DialogInterface.OnClickListener {
    private final StringBuilder path;
    final UserDetailActivity activity;
    private final String[][] items;

    AreaSelectListener(UserDetailActivity userDetailActivity, StringBuilder stringBuilder, String[][] items) {
        this.activity = userDetailActivity;
        this.path = stringBuilder;
        this.items = items;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        this.path.append("|");
        this.path.append(this.items[which][0]);
        // For example, path "X" plus pick "Y" becomes "X|Y", which is shown as "X Y".
        this.activity.addressText.setText(this.path.toString().replace("|", " "));
        this.activity.updateField(2, this.path.toString());
    }
}
