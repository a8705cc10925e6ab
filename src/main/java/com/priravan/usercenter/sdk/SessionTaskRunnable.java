/*
 * Sends a LogoutProtocol with the center's CP info and the session token stored in UserTable. The
 * request blocks until it finishes. Its return value is ignored, so a failed logout is neither
 * retried nor reported.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.protocol.LogoutProtocol;

/**
 * 注销会话: logs the session out on the server. AnzhiUserCenter has already cleared its token,
 * so the token is the one the last login saved in UserTable.
 */
class SessionTaskRunnable implements Runnable {
	private final AnzhiUserCenter center;
	private final Context context;

	SessionTaskRunnable(AnzhiUserCenter center, Context context) {
		this.center = center;
		this.context = context;
	}

	@Override
	public void run() {
		String sessionToken = UserTable.getInstance(context).getDeviceSessionToken();
		// TextUtils.isEmpty covers both a missing token and an empty one, and in either case no
		// request is sent.
		if (!TextUtils.isEmpty(sessionToken)) {
			new LogoutProtocol(context, center.getCPInfo(), sessionToken).execute();
		}
	}
}
