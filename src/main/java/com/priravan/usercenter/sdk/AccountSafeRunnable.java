package com.priravan.usercenter.sdk;

class AccountSafeRunnable implements Runnable {
	final AccountSafeWindowActivity activity;

	AccountSafeRunnable(AccountSafeWindowActivity safeActivity, Integer value) {
		activity = safeActivity;
		status = value;
	}

	private final Integer status;

	@Override
	public void run() {
		activity.sendMessage(1, status);
	}
}
