/*
 * Plain mutable bean for one recommended app; setters store values as given and getters return
 * them, with the longs and apporder starting at 0 and the strings at null.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 推荐应用: an app shown on the exit ad (RecommendTable row).
 * Equality is identity: RecommendTable removes the same instances it read.
 */
public class RecommendAppInfo {
	private long appId;
	private String appName;
	private String appPage;
	/**
	 * apporder is an int stored as given; nothing in this class sorts by it.
	 */
	private int apporder;
	private String downUrl;
	private String iconUrl;
	/**
	 * adId is separate from appId; setting one leaves the other unchanged.
	 */
	private long adId;

	public long getAppId() {
		return appId;
	}
	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPage() {
		return appPage;
	}
	public void setAppPage(String appPage) {
		this.appPage = appPage;
	}

	public int getApporder() {
		return apporder;
	}
	public void setApporder(int apporder) {
		this.apporder = apporder;
	}

	public String getDownUrl() {
		return downUrl;
	}
	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public long getAdId() {
		return adId;
	}
	public void setAdId(long adId) {
		this.adId = adId;
	}
}
