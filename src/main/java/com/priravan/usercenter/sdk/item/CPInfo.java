/*
 * Two-field mutable bean with no validation; both values start null and are returned exactly as
 * set.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 游戏参数: the game's app key and secret, set by the game before azinitSDK.
 * The secret is the DES key of every request and reply.
 */
public class CPInfo {
	private String appKey;
	private String secret;

	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
}
