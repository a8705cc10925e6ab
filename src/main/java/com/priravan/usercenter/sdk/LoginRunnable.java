/*
 * Queued task that calls showNextPage on its LoginHelper, away from the thread that finished the
 * login.
 */
package com.priravan.usercenter.sdk;

class LoginRunnable implements Runnable {
	final LoginHelper helper;

	LoginRunnable(LoginHelper loginHelper) {
		helper = loginHelper;
	}

	@Override
	public void run() {
		helper.showNextPage();
	}
}
