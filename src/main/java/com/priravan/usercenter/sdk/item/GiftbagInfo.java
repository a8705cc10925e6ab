/*
 * Parcelable record for one gift bag: its id, text, name, package, start and end times as both
 * strings and longs, details, activation key, use range, icon URL, tag and counts, plus the linked
 * app's size, name, download URL, version name and code, and id. writeToParcel flattens 22 of the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order through
 * the setters. Because obtainTime is not written, an instance rebuilt from a Parcel has obtainTime
 * 0. The class holds no logic beyond this round trip and toString.
 */
package com.priravan.usercenter.sdk.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The string times and the long times are separate fields; nothing here keeps them in agreement,
 * so code that uses both must set both.
 */
public class GiftbagInfo implements Parcelable{
	 //礼包 ID 
	private long    giftId;
	 //礼包文字
	private String gift_txt;
	 //礼包名
	private String  giftName;
	 //包名
	private String  packagename;
	 //开始时间
	private String  startime_st;
	 //结束时间
	private String  endtime_st;
	//开始时间
	private long    startime;
	 //结束时间
	private long    endtime;
	 //礼包说明 
	private String  giftdetails;
	 //激活码
	private String  activationKey;
	//适用范围
	private String  useRange;
	 //礼包图片地址
	private String  giftIcon;
	//礼包类型
	private int     giftTag;
	//总数
	private int     allNumber;
   //剩余数量
	private int     remainNumber;
	//app 包大小
	private long    appSize;
	//app 名称
	private String  appName;
	//app 包下载地址
	private String  appDownUrl;
	//app 包版本名
	private String  appVersionName;
	//app 包版本号
	private long    appVersionCode;
	//app 编号
	private long    appId;
	/**
	 * Exposed through its getter and setter but left out of writeToParcel, createFromParcel and
	 * toString, so it does not survive parcelling.
	 */
	private long obtainTime;
	/**
	 * The last value written to and read from a Parcel.
	 */
	private String serviceId;
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public long getStartime() {
		return startime;
	}
	public void setStartime(long startime) {
		this.startime = startime;
	}
	public long getEndtime() {
		return endtime;
	}
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	public String getGiftdetails() {
		return giftdetails;
	}
	public void setGiftdetails(String giftdetails) {
		this.giftdetails = giftdetails;
	}
	public String getActivationKey() {
		return activationKey;
	}
	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}
	public String getUseRange() {
		return useRange;
	}
	public void setUseRange(String useRange) {
		this.useRange = useRange;
	}
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}
	public int getGiftTag() {
		return giftTag;
	}
	public void setGiftTag(int giftTag) {
		this.giftTag = giftTag;
	}
	public int getAllNumber() {
		return allNumber;
	}
	public void setAllNumber(int allNumber) {
		this.allNumber = allNumber;
	}
	public int getRemainNumber() {
		return remainNumber;
	}
	public void setRemainNumber(int remainNumber) {
		this.remainNumber = remainNumber;
	}
	public long getGiftId() {
		return giftId;
	}
	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}
	public String getStartime_st() {
		return startime_st;
	}
	public void setStartime_st(String startime_st) {
		this.startime_st = startime_st;
	}
	public String getEndtime_st() {
		return endtime_st;
	}
	public void setEndtime_st(String endtime_st) {
		this.endtime_st = endtime_st;
	}
	public String getGift_txt() {
		return gift_txt;
	}
	public void setGift_txt(String gift_txt) {
		this.gift_txt = gift_txt;
	}
	public long getAppSize() {
		return appSize;
	}
	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppVersionName() {
		return appVersionName;
	}
	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}
	public String getAppDownUrl() {
		return appDownUrl;
	}
	public void setAppDownUrl(String appDownUrl) {
		this.appDownUrl = appDownUrl;
	}
	public long getAppVersionCode() {
		return appVersionCode;
	}
	public void setAppVersionCode(long appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	public long getAppId() {
		return appId;
	}
	public void setAppId(long appId) {
		this.appId = appId;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, the only content kind Parcelable flags.
		return 0;
	}
	public long getObtainTime() {
		return obtainTime;
	}
	public void setObtainTime(long obtainTime) {
		this.obtainTime = obtainTime;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Writes in a fixed order that createFromParcel mirrors one-for-one; adding, removing or
		// reordering a line here must be matched there, or every later value is read as the wrong
		// field or type. flags is not consulted.
		dest.writeLong(giftId);
		// Parcel.writeString accepts null and readString returns it as null, so unset text fields
		// round-trip as null.
		dest.writeString(gift_txt);
		dest.writeString(giftName);
		dest.writeString(packagename);
		dest.writeString(startime_st);
		dest.writeString(endtime_st);
		dest.writeLong(startime);
		dest.writeLong(endtime);
		dest.writeString(giftdetails);
		dest.writeString(activationKey);
		dest.writeString(useRange);
		dest.writeString(giftIcon);
		dest.writeInt(giftTag);
		dest.writeInt(allNumber);
		dest.writeInt(remainNumber);
		dest.writeLong(appSize);
		dest.writeString(appName);
		dest.writeString(appDownUrl);
		dest.writeString(appVersionName);
		dest.writeLong(appVersionCode);
		dest.writeLong(appId);
		dest.writeString(serviceId);
	}
	/**
	 * Android finds this public static final field by the name CREATOR to rebuild GiftbagInfo
	 * objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Creator(){

		@Override
		public GiftbagInfo createFromParcel(Parcel source) {
			// Starts from a default instance and fills it in writeToParcel's exact order: one
			// long, five strings, two longs, four strings, three ints, one long, three strings,
			// two longs, then serviceId, 22 reads in all.
			GiftbagInfo g = new GiftbagInfo();
			g.setGiftId(source.readLong());
			g.setGift_txt(source.readString());
			g.setGiftName(source.readString());
			g.setPackagename(source.readString());
			g.setStartime_st(source.readString());
			g.setEndtime_st(source.readString());
			g.setStartime(source.readLong());
			g.setEndtime(source.readLong());
			g.setGiftdetails(source.readString());
			g.setActivationKey(source.readString());
			g.setUseRange(source.readString());
			g.setGiftIcon(source.readString());
			g.setGiftTag(source.readInt());
			g.setAllNumber(source.readInt());
			g.setRemainNumber(source.readInt());
			g.setAppSize(source.readLong());
			g.setAppName(source.readString());
			g.setAppDownUrl(source.readString());
			g.setAppVersionName(source.readString());
			g.setAppVersionCode(source.readLong());
			g.setAppId(source.readLong());
			g.setServiceId(source.readString());
			return g;
		}

		@Override
		public GiftbagInfo[] newArray(int size) {
			// Returns an array of the requested size whose slots all start null.
			return new GiftbagInfo[size];
		}
	
	};
	@Override
	public String toString() {
		// Lists every field except obtainTime and serviceId, so those two never show in output
		// built from this string.
		return "GiftbagInfo [giftId=" + giftId + ", gift_txt=" + gift_txt
				+ ", giftName=" + giftName + ", packagename=" + packagename
				+ ", startime_st=" + startime_st + ", endtime_st=" + endtime_st
				+ ", startime=" + startime + ", endtime=" + endtime
				+ ", giftdetails=" + giftdetails + ", activationKey="
				+ activationKey + ", useRange=" + useRange + ", giftIcon="
				+ giftIcon + ", giftTag=" + giftTag + ", allNumber="
				+ allNumber + ", remainNumber=" + remainNumber + ", appSize="
				+ appSize + ", appName=" + appName + ", appDownUrl="
				+ appDownUrl + ", appVersionName=" + appVersionName
				+ ", appVersionCode=" + appVersionCode + ", appId=" + appId
				+ "]";
	}
}
