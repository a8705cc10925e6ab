/*
 * Binds with tel false, so on success the typed value is stored as the user's email.
 */
package com.priravan.usercenter.sdk;

/**
 * Binds an email from BindEmailActivity.
 */
class BindEmailTask extends BindTask {

	BindEmailTask(BindEmailActivity activity, String email, String code) {
		super(activity, activity.authCodeInfo, false, email, code);
	}
}
