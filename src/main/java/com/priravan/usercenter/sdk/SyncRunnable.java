/*
 * Sends the advert request that LoginHelper queues after login and ignores the returned code.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.AdvertProtocol;

class SyncRunnable implements Runnable {
	final LoginHelper helper;

	SyncRunnable(LoginHelper loginHelper, AdvertProtocol advertProtocol) {
		helper = loginHelper;
		protocol = advertProtocol;
	}

	private final AdvertProtocol protocol;

	@Override
	public void run() {
		protocol.send();
	}
}
