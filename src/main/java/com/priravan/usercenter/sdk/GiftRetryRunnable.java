package com.priravan.usercenter.sdk;

class GiftRetryRunnable implements Runnable {
	final GiftFetchTask2 task;

	GiftRetryRunnable(GiftFetchTask2 fetchTask) {
		task = fetchTask;
	}

	@Override
	public void run() {
		new GiftFetchTask2(task.activity, task.giftInfo, task.button).execute(String.valueOf(0),
				task.giftInfo.getGiftId() + "");
	}
}
