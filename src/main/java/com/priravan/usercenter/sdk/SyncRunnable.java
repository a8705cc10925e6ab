package com.priravan.usercenter.sdk;

import com.priravan.usercenter.protocol.AdvertProtocol;

class SyncRunnable implements Runnable {
	final LoginHelper helper;

	SyncRunnable(LoginHelper loginHelper, AdvertProtocol advertProtocol) {
		helper = loginHelper;
		task = advertProtocol;
	}

	private final AdvertProtocol task;

	@Override
	public void run() {
		task.send();
	}
}
