/*
 * Wraps the PrefsStore singleton. Each getInstance call builds a fresh wrapper, but every wrapper
 * writes the same preferences.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;

/**
 * The login flow's facet of {@link PrefsStore}: what a successful login records.
 */
public class LoginStateManager {
	private final PrefsStore store;

	private LoginStateManager(PrefsStore store) {
		this.store = store;
	}

	public static LoginStateManager getInstance(Context context) {
		// The wrapper holds no state of its own; everything lives in PrefsStore.
		return new LoginStateManager(PrefsStore.getInstance(context));
	}

	/**
	 * After a successful login: the failure count starts again and auto-login is on again.
	 */
	public void resetLoginFailure() {
		// This is the counter that PrefsStore.recordLoginFailure increments.
		store.putInt(PrefsStore.KEY_LOGIN_FAILURES, 0);
		store.putBoolean(PrefsStore.KEY_AUTO_LOGIN, true);
	}

	public void setFirstLogin(boolean firstLogin) {
		store.putBoolean(PrefsStore.KEY_FIRST_LOGIN, firstLogin);
	}
}
