/*
 * Cancel handler for a MessageActivitty dialog; it only dismisses the dialog and leaves the
 * activity's state unchanged.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final MessageActivitty activity;

	DismissDialogListener(MessageActivitty messageActivitty, Dialog dialog) {
		activity = messageActivitty;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
