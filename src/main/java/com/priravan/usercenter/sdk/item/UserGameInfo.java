/*
 * Plain mutable bean of six Strings; each starts null and is returned exactly as set, so a caller
 * that skips a setter submits null for that field. gameLevel is text, so any level format passes
 * through unchanged.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 游戏数据: what the game submits through AnzhiUserCenter.submitGameInfo.
 */
public class UserGameInfo {
	private String appName;
	private String gameArea;
	private String userRole;
	private String nickName;
	private String gameLevel;
	/**
	 * memo is free text with no length or format check.
	 */
	private String memo;

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getGameArea() {
		return gameArea;
	}
	public void setGameArea(String gameArea) {
		this.gameArea = gameArea;
	}

	public String getUserRole() {
		return userRole;
	}
	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGameLevel() {
		return gameLevel;
	}
	public void setGameLevel(String gameLevel) {
		this.gameLevel = gameLevel;
	}

	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
}
