/*
 * Checks the CP info against the server on a background thread for LoadingActivity, then posts
 * message 0 to continue or message 4 with the error text.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.CheckOnlineProtocol;

class CpInfoCheckRunnable implements Runnable {
	final LoadingActivity activity;

	CpInfoCheckRunnable(LoadingActivity loadingActivity) {
		activity = loadingActivity;
	}

	@Override
	public void run() {
		CheckOnlineProtocol task = new CheckOnlineProtocol(activity, AnzhiUserCenter.getInstance().getCPInfo());
		int result = task.execute();
		// A selectType of 1 continues even when the check does not return 200.
		if (200 == result || activity.selectType == 1) {
			activity.sendMessage(0);
		} else {
			activity.sendMessage(4, task.getErrorMessage());
		}
	}
}
