/*
 * Plain mutable bean for one stored message: setters keep values as given and getters return them,
 * with no validation or derived fields. Ints and longs start at 0 and strings at null, so an
 * unfilled instance reads as message_type 0.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 消息: one row of the message store, a game message (message_type 0) or a notice (1).
 * The update time is read as getUpd_time and written as setUpdtime.
 */
public class MessageInfo {
	private long id;
	private String releaseId;
	private String appkeys;
	private String begin_time;
	private String end_time;
	private String title;
	private String titleColor;
	private String detail;
	private String detail_url;
	private String summary;
	/**
	 * from_id and to_id have setters only; nothing in this class reads them back.
	 */
	private String from_id;
	private String to_id;
	/**
	 * istop holds whatever int is stored, with no check that it is 0 or 1.
	 */
	private int istop;
	/**
	 * del_flg and is_del are kept separately; setting one never changes the other.
	 */
	private int del_flg;
	/**
	 * ver is an int stored as given; nothing here compares versions.
	 */
	private int ver;
	/**
	 * is_read is an int with no range check; any value a caller stores is returned unchanged.
	 */
	private int is_read;
	private int message_type;
	private boolean is_del;
	/**
	 * A long holding whatever numeric time the caller stores; 0 until set.
	 */
	private long upd_time;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public String getReleaseId() {
		return releaseId;
	}
	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	public String getAppkeys() {
		return appkeys;
	}
	public void setAppkeys(String appkeys) {
		this.appkeys = appkeys;
	}

	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleColor() {
		return titleColor;
	}
	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetail_url() {
		return detail_url;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public int getIstop() {
		return istop;
	}
	public void setIstop(int istop) {
		this.istop = istop;
	}

	public int getDel_flg() {
		return del_flg;
	}
	public void setDel_flg(int del_flg) {
		this.del_flg = del_flg;
	}

	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}

	public int getIs_read() {
		return is_read;
	}
	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public int getMessage_type() {
		return message_type;
	}
	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public boolean getIs_del() {
		return is_del;
	}
	public void setIs_del(boolean is_del) {
		this.is_del = is_del;
	}

	public long getUpd_time() {
		return upd_time;
	}
	public void setUpdtime(long upd_time) {
		this.upd_time = upd_time;
	}
}
