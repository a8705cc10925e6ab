/*
 * Extends account.PrefsStore and takes over its shared instance field. Typed values go through the
 * base class's getInt, putString and similar methods; long values go directly through prefs with
 * commit. checkGrown and checkQqBindLimit each read and then write the stored value, so repeating
 * a call with the same input gives false the second time.
 */
package com.priravan.usercenter.sdk.control;

import android.content.Context;

/**
 * The SDK's preferences (file anzhi_sdkcfg) with typed values: login failures, auto-login,
 * update state, the QQ-guide day of each uid, the "new" marks of coupons and gifts and the bbs
 * url. It is the one store of the SDK: account.PrefsStore.getInstance returns this object once it
 * exists, and UserCenterHelper, LoginStateManager and SdkConfig are facets of it.
 */
public class PrefsStore extends com.priravan.usercenter.sdk.account.PrefsStore {

	static final String KEY_AUTO_LOGIN = "auto_login";
	static final String KEY_FIRST_LOGIN = "first_login";
	static final String KEY_LOGIN_FAILURES = "login_failures";
	static final String KEY_CACHE_PATH = "cachepath";
	/** Written by ConfigHandler from the initinfo configs. */
	static final String KEY_BBS_URL = "bbs_url";
	private static final String KEY_UPDATING = "updating";
	private static final String KEY_UPDATE_TYPE = "update_type";
	private static final String KEY_UPDATE_URL = "update_url";
	private static final String KEY_UPDATE_SIZE = "update_size";
	private static final String KEY_INC_UPDATE_SIZE = "inc_update_size";
	/** Prefixed by the uid, like ServerConfig's bind-prompt keys. */
	private static final String KEY_QQ_GUIDE_DAYS = "qq_guide_days";
	private static final String KEY_ALL_CERTIFICATE = "all_certificate";
	private static final String KEY_ALL_GIFTBAG_NUM = "all_giftbag_num";
	/** 连续登录失败的次数达到此值时提示联系客服 */
	static final int MAX_LOGIN_FAILURES = 3;

	private PrefsStore(Context context) {
		super(context);
	}

	public static synchronized PrefsStore getInstance(Context context) {
		// instanceof is false both for null and for a plain base-class object, so either case
		// builds a subclass object. Later calls reuse it and ignore their context.
		if (!(instance instanceof PrefsStore)) {
			instance = new PrefsStore(context);
		}
		return (PrefsStore) instance;
	}

	public void disableAutoLogin() {
		putBoolean(KEY_AUTO_LOGIN, false);
	}

	/**
	 * Counts one more failed login. True once MAX_LOGIN_FAILURES failures follow each other;
	 * a successful login (LoginStateManager.resetLoginFailure) starts the count again.
	 */
	public boolean recordLoginFailure() {
		// For example, a stored 2 becomes 3, and 3 >= 3 gives true.
		int failures = getInt(KEY_LOGIN_FAILURES, 0) + 1;
		putInt(KEY_LOGIN_FAILURES, failures);
		// The test is >= rather than ==, so every failure after the third also returns true until
		// resetLoginFailure.
		return failures >= MAX_LOGIN_FAILURES;
	}

	public String getUpdateUrl() {
		return getString(KEY_UPDATE_URL, null);
	}

	public void setUpdateUrl(String url) {
		putString(KEY_UPDATE_URL, url);
	}

	public int getUpdateType() {
		return getInt(KEY_UPDATE_TYPE, 0);
	}

	public void setUpdateType(int type) {
		putInt(KEY_UPDATE_TYPE, type);
	}

	public long getUpdateSize() {
		// Long values go directly through prefs; commit writes synchronously on the calling
		// thread.
		return prefs.getLong(KEY_UPDATE_SIZE, 0);
	}

	public void setUpdateSize(long size) {
		prefs.edit().putLong(KEY_UPDATE_SIZE, size).commit();
	}

	public void setIncUpdateSize(long size) {
		prefs.edit().putLong(KEY_INC_UPDATE_SIZE, size).commit();
	}

	public void setUpdating(boolean updating) {
		putBoolean(KEY_UPDATING, updating);
	}

	public String getBbsUrl() {
		return getString(KEY_BBS_URL, null);
	}

	/**
	 * The day (days since 1970) the QQ guide was last shown to this uid, 0 if never.
	 */
	public long getQqGuideDays(String uid) {
		// The key is the uid followed by "qq_guide_days"; for example, uid "123" reads
		// "123qq_guide_days".
		return prefs.getLong(uid + KEY_QQ_GUIDE_DAYS, 0);
	}

	public void setQqGuideDays(long days, String uid) {
		prefs.edit().putLong(uid + KEY_QQ_GUIDE_DAYS, days).commit();
	}

	/**
	 * The QQ guide shows once a day per uid: true, and today recorded, when it was not shown
	 * today yet.
	 */
	public boolean checkQqBindLimit(String uid) {
		// Integer division gives whole UTC days since the epoch, so the day changes at UTC
		// midnight, not at local midnight.
		long today = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
		// The comparison is strict: a second call on the same day returns false, and so does a
		// clock set back before the stored day.
		if (today > getQqGuideDays(uid)) {
			setQqGuideDays(today, uid);
			return true;
		}
		return false;
	}

	/**
	 * 优惠券更新提示: true when the user's coupon count grew since the last check.
	 */
	public boolean checkCertificateNum(int allCertificate) {
		return checkGrown(KEY_ALL_CERTIFICATE, allCertificate);
	}

	/**
	 * 礼包更新提示: true when the user's gift count grew since the last check.
	 */
	public boolean checkGiftNum(int allGiftbagNum) {
		return checkGrown(KEY_ALL_GIFTBAG_NUM, allGiftbagNum);
	}

	private boolean checkGrown(String key, int count) {
		// The new count is stored even when it went down. For example, with 5 stored, a count of 3
		// gives false and a following 4 gives true, because the comparison is with the last count,
		// not the highest.
		int seen = getInt(key, 0);
		putInt(key, count);
		// An equal count returns false.
		return count > seen;
	}
}
