/*
 * Makes LogoActivity's login name view visible and fills it with a fixed label followed by the
 * user name from mUserInfo.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class ShowAccountRunnable implements Runnable {
	final LogoActivity activity;

	ShowAccountRunnable(LogoActivity logoActivity) {
		activity = logoActivity;
	}

	@Override
	public void run() {
		activity.loginNameView.setVisibility(View.VISIBLE);
		activity.loginNameView.setText("示例账号：" + activity.mUserInfo.getUserName());
	}
}
