/*
 * Plain mutable bean for one guide entry; every field is a String that starts null and is returned
 * as stored.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 攻略: one guide article of the strategy list.
 */
public class StrategyInfo {
	/**
	 * id has a setter but no getter, so nothing outside can read it back.
	 */
	private String id;
	private String title;
	private String url;
	private String content;
	/**
	 * browseNumber is text, not a number, so any count format is kept as received.
	 */
	private String browseNumber;
	private String time;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getBrowseNumber() {
		return browseNumber;
	}
	public void setBrowseNumber(String browseNumber) {
		this.browseNumber = browseNumber;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
