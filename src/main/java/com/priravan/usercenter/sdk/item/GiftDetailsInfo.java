/*
 * Plain mutable bean for one gift: setters store values as given and getters return them, with no
 * checks or derived fields. Ids and counts default to 0 and strings to null until set, so a screen
 * reading an unfilled instance sees 0 and null.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 礼包详情: one gift as the detail screens show it. state holds the localized state text
 * (for example the azuc_gift_obtained string), which the screens compare.
 */
public class GiftDetailsInfo {
	/**
	 * Stays 0 until setGiftId runs; nothing here tells an unset id from a real id of 0.
	 */
	private long giftId;
	private long appId;
	private String iconUrl;
	private String title;
	private String deadline;
	/**
	 * Holds display text rather than a code, so a comparison against a localized string matches
	 * only when both come from the same locale's resources.
	 */
	private String state;
	private String detail;
	private String validTime;
	private String useMethod;
	private String useRange;
	private String appName;
	private String downUrl;
	private String activationKey;
	/**
	 * remainNum and totalNum are independent ints; nothing keeps remainNum at or below totalNum or
	 * at or above zero.
	 */
	private int remainNum;
	private int totalNum;

	public long getGiftId() {
		return giftId;
	}
	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public long getAppId() {
		return appId;
	}
	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getValidTime() {
		return validTime;
	}
	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getUseMethod() {
		return useMethod;
	}
	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public String getUseRange() {
		return useRange;
	}
	public void setUseRange(String useRange) {
		this.useRange = useRange;
	}

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getActivationKey() {
		return activationKey;
	}
	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}

	public int getRemainNum() {
		return remainNum;
	}
	public void setRemainNum(int remainNum) {
		this.remainNum = remainNum;
	}

	public int getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
