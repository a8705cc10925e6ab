/*
 * Passes tel true, so a 200 reply stores the number as the user's phone.
 */
package com.priravan.usercenter.sdk;

/**
 * Binds a phone number from BindTelActivity.
 */
class BindTelTask extends BindTask {

	BindTelTask(BindTelActivity activity, String tel, String code) {
		super(activity, activity.authCodeInfo, true, tel, code);
	}
}
