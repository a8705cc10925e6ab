/*
 * Reads the ucenter database's cache path from the shared PrefsStore; each getInstance call wraps
 * a new SdkConfig around PrefsStore.getInstance(context), so no state is kept here.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;

/**
 * The storage facet of {@link PrefsStore}: where the ucenter database lies.
 */
public class SdkConfig {
	private final PrefsStore store;

	private SdkConfig(PrefsStore store) {
		this.store = store;
	}

	public static SdkConfig getInstance(Context context) {
		return new SdkConfig(PrefsStore.getInstance(context));
	}

	/**
	 * The directory LogoActivity copied the ucenter database to (UserCenterHelper.setCachePath).
	 */
	public String getCachePath() {
		// Null until a path has been stored under this key.
		return store.getString(PrefsStore.KEY_CACHE_PATH, null);
	}
}
