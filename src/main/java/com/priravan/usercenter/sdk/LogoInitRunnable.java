/*
 * Startup work for LogoActivity: it opens PrefsStore, copies the city assets and both databases,
 * and posts message 3. It then waits one second before requesting login info.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.account.PrefsStore;

class LogoInitRunnable implements Runnable {
	final LogoActivity activity;

	LogoInitRunnable(LogoActivity logoActivity) {
		activity = logoActivity;
	}

	@Override
	public void run() {
		activity.cacheHelper = PrefsStore.getInstance(activity);
		activity.copyCityAssets();
		activity.copyUcenterDb();
		activity.copyMsgDb();
		activity.sendMessage(3);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		activity.requestLoginInfo();
	}
}
