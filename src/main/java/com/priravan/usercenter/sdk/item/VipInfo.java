/*
 * Plain holder for a user's VIP details: standard and current amounts, a connection string, an int
 * VIP flag, a nickname, a welfare URL and an avatar URL, plus a separate boolean connection state.
 * The amounts are kept as strings, so a caller must parse them before comparing. This class gives
 * no meaning to the values of isVip.
 */
package com.priravan.usercenter.sdk.item;

public class VipInfo {
	private String  standardAmount;//标准金额
	private String   currentAmount;//当前金额
	private String  connection;
	private int    isVip;//是否vip
	private String   nick;//昵称
	private String   vipWelfareUrl;//url
	private String  headUrl;//头像
	public String getStandardAmount() {
		return standardAmount;
	}
	public void setStandardAmount(String standardAmount) {
		this.standardAmount = standardAmount;
	}
	public String getCurrentAmount() {
		return currentAmount;
	}
	public void setCurrentAmount(String currentAmount) {
		this.currentAmount = currentAmount;
	}
	public String getConnection() {
		return connection;
	}
	public void setConnection(String connection) {
		this.connection = connection;
	}
	public int getIsVip() {
		return isVip;
	}
	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getVipWelfareUrl() {
		return vipWelfareUrl;
	}
	public void setVipWelfareUrl(String vipWelfareUrl) {
		this.vipWelfareUrl = vipWelfareUrl;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	/**
	 * Stored apart from the connection string; each has its own setter, and neither setter changes
	 * the other field.
	 */
	private boolean isConnectioned;

	public boolean isConnectioned() {
		return isConnectioned;
	}
	public void setConnectioned(boolean isConnectioned) {
		this.isConnectioned = isConnectioned;
	}
}
