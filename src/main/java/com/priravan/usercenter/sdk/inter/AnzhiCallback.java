package com.priravan.usercenter.sdk.inter;

import com.priravan.usercenter.sdk.item.CPInfo;

/**
 * 结果回调: the game's listener for login, pay and logout results.
 */
public interface AnzhiCallback {
	/**
	 * @param cpInfo the game's parameters
	 * @param result JSON from JsonBuilder; callback_key key_login, key_pay or key_logout tells
	 *            which result it is
	 */
	void onCallback(CPInfo cpInfo, String result);
}
