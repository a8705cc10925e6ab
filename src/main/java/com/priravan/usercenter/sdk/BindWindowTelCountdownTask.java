/*
 * Like the email step, it holds one final seconds value, so each tick of the phone countdown is a
 * separate instance sent with that number.
 */
package com.priravan.usercenter.sdk;

/**
 * The bind window's phone code countdown step (message 1).
 */
class BindWindowTelCountdownTask implements Runnable {
	final AccountSafeWindowActivity activity;

	BindWindowTelCountdownTask(AccountSafeWindowActivity safeActivity, Integer seconds) {
		activity = safeActivity;
		this.seconds = seconds;
	}

	private final Integer seconds;

	@Override
	public void run() {
		activity.sendMessage(1, seconds);
	}
}
