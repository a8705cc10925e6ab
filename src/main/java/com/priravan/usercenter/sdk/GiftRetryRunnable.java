/*
 * Retries a gift-details fetch by building a fresh GiftDetailsFetchTask from the old task's
 * activity, gift and button, passing "0" and the gift id as strings.
 */
package com.priravan.usercenter.sdk;

class GiftRetryRunnable implements Runnable {
	final GiftDetailsFetchTask task;

	GiftRetryRunnable(GiftDetailsFetchTask fetchTask) {
		task = fetchTask;
	}

	@Override
	public void run() {
		new GiftDetailsFetchTask(task.activity, task.giftInfo, task.button).execute(String.valueOf(0),
				task.giftInfo.getGiftId() + "");
	}
}
