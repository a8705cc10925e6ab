/*
 * Holds one notice as seven strings (id, version, title, summary, detail, detail URL, time) and
 * offers one shared instance through getInstance. check tells whether this object's fields are all
 * filled in.
 */
package com.priravan.usercenter.sdk.item;

import android.text.TextUtils;

public class NoticeContentInfo {
	/**
	 * Shared static flag, false until set elsewhere; this class never reads or changes it.
	 */
	public static boolean ISSHOWNOTICE = false;
	/**
	 * Shared instance that getInstance creates; since it is public, other code can also replace or
	 * clear it directly.
	 */
	public static NoticeContentInfo info;
	
	/**
	 * Returns false when the argument is null; beyond that null test the argument is not read, and
	 * the result comes from this object's own fields. It returns false at the first of noticeID,
	 * NoticeVersion, title, summary, detail, detailUtrl and time that is null or empty, and true
	 * only when all seven have text. Example: a notice with every field set except time fails only
	 * at the last test and returns false.
	 */
	public Boolean check(NoticeContentInfo info){
		if (info == null) {
			return false;
		}
		if(!isNotEmpty(this.noticeID).booleanValue()){
			return false;
		}else if(!isNotEmpty(this.NoticeVersion).booleanValue()){
			return false;
		}else if(!isNotEmpty(this.title).booleanValue()){
			return false;
		}else if(!isNotEmpty(this.summary).booleanValue()){
			return false;
		}else if(!isNotEmpty(this.detail).booleanValue()){
			return false;
		}else if(!isNotEmpty(this.detailUtrl).booleanValue()){
			return false;
		}else if(!isNotEmpty(this.time).booleanValue()){
			return false;
		}
		return true;
	}
	//字符串不为空时返回true
	private Boolean isNotEmpty(String string){
		// TextUtils.isEmpty is true for both null and zero-length text, so either counts as
		// missing, while a string of spaces counts as present.
		return !TextUtils.isEmpty(string);
	}
	/**
	 * Creates the instance on the first call and returns that same object afterwards, unless info
	 * is reassigned.
	 */
	public static NoticeContentInfo getInstance(){
		if (info==null) {
			info = new NoticeContentInfo();
		}
		return info;
	}
	private String noticeID;
	private String NoticeVersion;
	private String title;
	private String summary;
	private String detail;
	private String detailUtrl;
	private String time;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getDetailUtrl() {
		return detailUtrl;
	}
	public void setDetailUtrl(String detailUtrl) {
		this.detailUtrl = detailUtrl;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
