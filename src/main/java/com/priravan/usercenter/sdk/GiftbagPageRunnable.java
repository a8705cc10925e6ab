/*
 * Loads one page of gift bags for MoreGiftbagActivity off the UI thread and turns the result code
 * into a handler message: 1 means rows were added, 2 means a load-more attempt ended, 3 means
 * nothing to show, 4 means a first load failed.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftbagListProtocol;

import java.util.Collection;

class GiftbagPageRunnable implements Runnable {
	final MoreGiftbagActivity activity;

	GiftbagPageRunnable(MoreGiftbagActivity moreGiftbagActivity, GiftbagListProtocol protocol) {
		activity = moreGiftbagActivity;
		this.protocol = protocol;
	}

	private final GiftbagListProtocol protocol;

	@Override
	public void run() {
		int code = protocol.send();
		// listCount is a static field and is written before the code is checked, so it is updated
		// even on failure.
		MoreGiftbagActivity.listCount = protocol.getListCount();
		if (code == 200) {
			activity.giftList.addAll((Collection) protocol.getResult());
			activity.dataLoaded = true;
			// The page offset advances by 20 per successful page, for example 0, then 20, then 40.
			activity.pageStart += 20;
			if (MoreGiftbagActivity.listCount == 0) {
				if (activity.loadingMore) {
					activity.sendMessage(2);
					return;
				}
				activity.sendMessage(3);
				return;
			} else
				activity.sendMessage(1);
		} else {
			// When getresMarketLogin accepts the code, the user is sent to login and the method
			// returns early, leaving loadingMore as it was.
			if (activity.getresMarketLogin(code)) {
				activity.login(protocol.getMessage());
				return;
			} else if (code == 204) {
				if (activity.loadingMore)
					activity.sendMessage(2);
				else {
					activity.sendMessage(3);
				}
			} else if (activity.loadingMore)
				activity.sendMessage(2);
			else {
				activity.sendMessage(4);
			}
		}
		// Reached only on paths that did not return early.
		activity.loadingMore = false;
	}
}
