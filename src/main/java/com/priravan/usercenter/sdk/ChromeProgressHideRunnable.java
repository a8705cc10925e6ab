/*
 * Changes a view, so it must run on the UI thread; it reaches the progress bar through the
 * WebChromeHandler's activity.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

/**
 * Hides the web screen's top progress bar once its page has loaded.
 */
class ChromeProgressHideRunnable implements Runnable {
	final WebChromeHandler client;

	ChromeProgressHideRunnable(WebChromeHandler client) {
		this.client = client;
	}

	@Override
	public void run() {
		client.activity.mProgressBar.setVisibility(View.GONE);
	}
}
