package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.GiftbagListProtocol;

class ResultNotifier implements Runnable {
	final LoadingActivity activity;

	ResultNotifier(LoadingActivity loadingActivity, GiftbagListProtocol protocol) {
		activity = loadingActivity;
		result = protocol;
	}

	private final GiftbagListProtocol result;

	@Override
	public void run() {
		if (result.send() == 200) {

			activity.sendMessage(6, result.getResult());
		} else {

			activity.sendMessage(5);
		}
	}
}
