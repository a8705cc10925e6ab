/*
 * Callback with a single no-argument method, initSdkCallcack, for SDK initialisation.
 */
package com.priravan.usercenter.sdk.inter;

public interface InitSDKCallback {
	/**
	 * SDK初始化回调
	 */
	public void initSdkCallcack();
}
