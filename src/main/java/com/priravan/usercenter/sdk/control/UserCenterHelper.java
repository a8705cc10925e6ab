/*
 * Reads and writes the login flags and the database cache path in the shared PrefsStore; every
 * getInstance builds a new wrapper, so the values live only in the store.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;

/**
 * The login screen's facet of {@link PrefsStore}: auto-login, first login and the cache path of
 * the ucenter database.
 */
public class UserCenterHelper {
	private final PrefsStore store;

	private UserCenterHelper(PrefsStore store) {
		this.store = store;
	}

	public static UserCenterHelper getInstance(Context context) {
		return new UserCenterHelper(PrefsStore.getInstance(context));
	}

	/**
	 * On until a logout or a failed session check turns it off; a successful login turns it on
	 * again.
	 */
	public boolean isAutoLogin() {
		// Defaults to true, so auto-login is on before any value has been written.
		return store.getBoolean(PrefsStore.KEY_AUTO_LOGIN, true);
	}

	public void setAutoLogin(boolean autoLogin) {
		store.putBoolean(PrefsStore.KEY_AUTO_LOGIN, autoLogin);
	}

	public boolean isFirstLogin() {
		// Defaults to false while the key is unwritten; no method of this class writes it.
		return store.getBoolean(PrefsStore.KEY_FIRST_LOGIN, false);
	}

	public void setCachePath(String path) {
		store.putString(PrefsStore.KEY_CACHE_PATH, path);
	}
}
