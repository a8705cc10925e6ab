/*
 * The same phone bind as BindTelTask, but using AccountSafeWindowActivity's auth code and
 * finishing that screen on success.
 */
package com.priravan.usercenter.sdk;

/**
 * Binds a phone number from the bind window (AccountSafeWindowActivity).
 */
class ChangeTelTask extends BindTask {

	ChangeTelTask(AccountSafeWindowActivity activity, String tel, String code) {
		super(activity, activity.authCodeInfo, true, tel, code);
	}
}
