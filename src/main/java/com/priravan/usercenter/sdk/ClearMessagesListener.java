/*
 * Confirm handler of the clear-messages dialog in MessageActivitty. It leaves delete mode and
 * deletes from messageDb every displayed message flagged is_del. The other messages stay on
 * screen, and the list is topped up when few remain.
 */
package com.priravan.usercenter.sdk;

import android.app.Dialog;
import android.view.View;

import com.priravan.usercenter.sdk.item.MessageInfo;

import java.util.ArrayList;
import java.util.List;

class ClearMessagesListener implements View.OnClickListener {
	final MessageActivitty activity;

	ClearMessagesListener(MessageActivitty messageActivitty, Dialog dialog) {
		activity = messageActivitty;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		activity.inDeleteMode = false;
		activity.allMessages.clear(); // list中全部消息清除
		activity.deleteBar.setVisibility(View.GONE);
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		// allMessages is used as scratch space here: survivors are gathered into it, copied back
		// into displayedMessages, and it is then cleared again.
		for (int i = 0; i < activity.displayedMessages.size(); i++) {
			if (!activity.displayedMessages.get(i).getIs_del()) {
				activity.allMessages.add(activity.displayedMessages.get(i));
			} else {
				list.add(activity.displayedMessages.get(i));
			}
		}
		activity.messageDb.deleteMessages(list);
		activity.displayedMessages.clear();
		activity.displayedMessages.addAll(activity.allMessages);
		activity.allMessages.clear();
		// Fewer than 20 rows left triggers another load; for example, deleting 15 of 25 leaves 10,
		// so more messages are fetched.
		if (activity.displayedMessages.size() < 20) {
			activity.loadMoreMessages();
		}
		activity.clearButton.setImageResource(activity.getDrawableId("anzhi_clear_msg"));
		// With nothing left, the empty view is shown instead of refreshing the adapter.
		if (activity.displayedMessages.size() > 0) {
			activity.notifyAdapter();
		} else {
			activity.emptyView.setVisibility(View.VISIBLE);
		}
		dialog.dismiss();
	}
}
