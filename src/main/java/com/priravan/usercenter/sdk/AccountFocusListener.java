/*
 * When the account field gains focus, hides the saved-account drop-down of NewLoginActivity and
 * turns its arrow back to the down image. Losing focus changes nothing.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class AccountFocusListener implements View.OnFocusChangeListener {
	final NewLoginActivity activity;

	AccountFocusListener(NewLoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.accountList.setVisibility(View.GONE);
			activity.accountArrow.setImageResource(activity.getDrawableId("azuc_arrow_down"));
		}
	}
}
