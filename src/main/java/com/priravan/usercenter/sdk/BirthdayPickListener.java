/*
 * Reads the DatePicker when the dialog button is pressed and formats the date as yyyy-MM-dd. It
 * shows the date in the birthday label, stores it as profile field 3 and then cancels the dialog.
 */
package com.priravan.usercenter.sdk;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

class BirthdayPickListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final DatePicker picker;
    final UserDetailActivity activity;

    BirthdayPickListener(UserDetailActivity userDetailActivity, DatePicker datePicker, AlertDialog alertDialog) {
        this.activity = userDetailActivity;
        this.picker = datePicker;
        this.dialog = alertDialog;
    }

    public void onClick(View view) {
        // DatePicker months are 0-based, so 1 is added, and indexes below 9 get a leading zero:
        // getMonth() 2 gives "03", while 10 gives "11".
        String month = this.picker.getMonth() < 9 ? "0" + (this.picker.getMonth() + 1) : String.valueOf(this.picker.getMonth() + 1);
        String day = this.picker.getDayOfMonth() < 10 ? "0" + this.picker.getDayOfMonth() : String.valueOf(this.picker.getDayOfMonth());
        String date = new StringBuilder(String.valueOf(this.picker.getYear())).append("-").append(month).append("-").append(day).toString();
        this.activity.birthdayText.setText(date);
        this.activity.updateField(3, date);
        this.dialog.cancel();
    }
}
