package com.priravan.usercenter.sdk.inter;

/**
 * 返回回调: tells the game that the SDK's screens were closed by back or close.
 */
public interface KeybackCall {
	/**
	 * @param tag the closed screen's tag (login, gamePay, Feedback, anzhiBbs, ...), "other" when
	 *            it has none
	 */
	void KeybackCall(String tag);
}
