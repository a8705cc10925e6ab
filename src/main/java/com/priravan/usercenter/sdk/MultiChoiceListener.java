/*
 * Appends "|" and the picked item to the shared builder. It shows the text with the separators
 * dropped and saves the "|"-joined form as profile field 2.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnClickListener {
    private final StringBuilder selectedBuilder;
    final UserDetailActivity activity;
    private final String[] items;

    MultiChoiceListener(UserDetailActivity userDetailActivity, StringBuilder selectedBuilder, String[] items) {
        this.activity = userDetailActivity;
        this.selectedBuilder = selectedBuilder;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.selectedBuilder.append("|");
        this.selectedBuilder.append(this.items[which]);
        // Unlike AreaSelectListener, separators are removed rather than turned into spaces, so
        // builder "A" plus pick "B" becomes "A|B" but is shown as "AB".
        this.activity.addressText.setText(this.selectedBuilder.toString().replace("|", ""));
        this.activity.updateField(2, this.selectedBuilder.toString());
    }
}
