/*
 * Timer task that starts a login with the given name and password, then cancels and clears
 * NewLoginActivity's timer.
 */
package com.priravan.usercenter.sdk;

import java.util.TimerTask;

class DelayedLoginTask extends TimerTask {
	final NewLoginActivity activity;

	DelayedLoginTask(NewLoginActivity loginActivity, String userName, String pwd) {
		super();
		this.activity = loginActivity;
		this.userName = userName;
		this.pwd = pwd;
	}

	private final String pwd;
	private final String userName;

	@Override
	public void run() {
		activity.startLogin(userName, pwd);
		// Cancelling after startLogin stops any further runs, and nulling the field leaves the
		// activity with no timer reference.
		activity.timer.cancel();
		activity.timer = null;
	}
}
