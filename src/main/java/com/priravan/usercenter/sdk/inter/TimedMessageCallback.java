package com.priravan.usercenter.sdk.inter;

/**
 * 计时消息回调接口
 */
public interface TimedMessageCallback {
	/**
	 * 计时消息回调接口
	 * @param time 计时
	 * @param msg 消息
	 */
    void onTimedMessage(long time,String msg);
}
