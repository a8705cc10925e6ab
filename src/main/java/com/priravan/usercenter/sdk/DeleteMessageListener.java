/*
 * Confirm handler for deleting one message: it removes the message from MessageStore and from the
 * displayed list, refreshes the list and closes the dialog.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

import com.priravan.usercenter.sdk.account.MessageStore;

class DeleteMessageListener implements View.OnClickListener {
	final MessageActivitty activity;

	DeleteMessageListener(MessageActivitty messageActivitty, int position, Dialog dialog) {
		activity = messageActivitty;
		this.position = position;
		this.dialog = dialog;
	}

	private final int position;
	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		// The store is updated before the list removal, because both use the position captured
		// when the listener was built.
		MessageStore.getInstance(activity).deleteMessage(activity.displayedMessages.get(position));
		activity.displayedMessages.remove(position);
		activity.notifyAdapter();
		dialog.dismiss();
	}
}
