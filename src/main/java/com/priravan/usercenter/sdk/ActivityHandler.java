/*
 * Forwards every message it handles to its BaseActivity's onHandlerMessage, on the looper of the
 * thread that created the handler.
 */
package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * The handler of every BaseActivity: each message a screen sends through sendMessage reaches its
 * onHandlerMessage on the UI thread.
 */
class ActivityHandler extends Handler {
	final BaseActivity activity;

	ActivityHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.onHandlerMessage(msg);
	}
}
