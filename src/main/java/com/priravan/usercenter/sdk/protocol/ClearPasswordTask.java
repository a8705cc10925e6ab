/*
 * Runnable queued after a successful password change. It clears the stored sid for the protocol's
 * captured login name and logs the protocol's user out of the local user-info table.
 */
package com.priravan.usercenter.sdk.protocol;

import com.priravan.usercenter.db.UserInfoTable;
import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.util.LogUtil;

class ClearPasswordTask implements Runnable {
	final ModifyPasswordProtocol protocol;

	ClearPasswordTask(ModifyPasswordProtocol protocol) {
		this.protocol = protocol;
	}

	@Override
	public void run() {
		LogUtil.error("ModifyPasswordProtocol", "清空用户伪密码");
		UserTable.getInstance(protocol.context).clearSid(protocol.loginName);
		UserInfoTable.getInstance(protocol.context).logout(protocol.userInfo);
	}
}
