/*
 * Plain mutable holder for one advertisement: an id, start and end times as longs, an open URL
 * with an int saying how it is opened, a picture URL, a title and an ad type. It has no logic of
 * its own. Each field has a getter and setter pair, and unset fields keep Java defaults of 0 or
 * null. Nothing here checks that starttime comes before endtime or fixes a unit for them.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 广告信息
 */

public class AdvertInfo {

	//广告ID 当前编号
	private long adId;
	//时间 开始时间
	private long starttime;
	//时间 结束时间
	private long endtime;
	//地址 链接
	private String adOpenUrl;
	//打开广告类型
	private int AdOpenUrlType;
	//广告图片URL
	private String ad_picture;
	//广告标题
	private String title;

	 /**
     * 广告类型
     */
    private int adType;

    
    
    
    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
    
    
	public long getAdId() {
		return adId;
	}
	public void setAdId(long adId) {
		this.adId = adId;
	}
	public long getStarttime() {
		return starttime;
	}
	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}
	public long getEndtime() {
		return endtime;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public String getAdOpenUrl() {
		return adOpenUrl;
	}
	public void setAdOpenUrl(String adOpenUrl) {
		this.adOpenUrl = adOpenUrl;
	}
	public int getAdOpenUrlType() {
		return AdOpenUrlType;
	}
	/**
	 * The field is named AdOpenUrlType with a capital A, and the parameter name differs from it,
	 * so the assignment needs no this qualifier.
	 */
	public void setAdOpenUrlType(int adOpenUrlType) {
		AdOpenUrlType = adOpenUrlType;
	}
	public String getAd_picture() {
		return ad_picture;
	}
	public void setAd_picture(String ad_picture) {
		this.ad_picture = ad_picture;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}
