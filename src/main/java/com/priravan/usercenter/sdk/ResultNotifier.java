/*
 * Sends a gift bag list request for LoadingActivity and posts message 6 carrying the result on
 * code 200, or message 5 for any other code.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftbagListProtocol;

class ResultNotifier implements Runnable {
	final LoadingActivity activity;

	ResultNotifier(LoadingActivity loadingActivity, GiftbagListProtocol protocol) {
		activity = loadingActivity;
		this.protocol = protocol;
	}

	private final GiftbagListProtocol protocol;

	@Override
	public void run() {
		if (protocol.send() == 200) {

			activity.sendMessage(6, protocol.getResult());
		} else {

			activity.sendMessage(5);
		}
	}
}
