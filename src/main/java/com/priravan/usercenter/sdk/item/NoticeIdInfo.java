/*
 * Carries only a notice's id and version as strings, the same pair NoticeContentInfo checks first.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 公告头部信息
 */
public class NoticeIdInfo {
	private String NoticeVersion;
	private String noticeID;
	
	public String getNoticeID() {
		return noticeID;
	}
	public void setNoticeID(String noticeID) {
		this.noticeID = noticeID;
	}
	public String getNoticeVersion() {
		return NoticeVersion;
	}
	public void setNoticeVersion(String noticeVersion) {
		NoticeVersion = noticeVersion;
	}
}
