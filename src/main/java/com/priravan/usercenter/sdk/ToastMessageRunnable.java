/*
 * Captures the text and duration when constructed and shows the toast when run. Toast.makeText
 * needs a thread with a Looper, which is why this is posted to the UI thread instead of being
 * called from a worker thread.
 */
package com.priravan.usercenter.sdk;

import android.widget.Toast;

/**
 * Shows a toast on the UI thread for BaseActivity.showToast called from another thread.
 */
class ToastMessageRunnable implements Runnable {
	final BaseActivity activity;
	private final CharSequence text;
	private final int duration;

	ToastMessageRunnable(BaseActivity activity, CharSequence text, int duration) {
		this.activity = activity;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(activity, text, duration).show();
	}
}
