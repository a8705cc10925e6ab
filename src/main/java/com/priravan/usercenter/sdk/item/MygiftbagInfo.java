/*
 * Lighter gift-bag record than GiftbagInfo: a name, an activation key, an icon URL, a validity
 * string, and start and end times as longs. It is not Parcelable and carries no app fields.
 * validtime is stored apart from the two long times, and none of them is derived from the others.
 */
package com.priravan.usercenter.sdk.item;

public class MygiftbagInfo {
	 //礼包名
	private String  giftName;
	 //有效期
	private String  validtime;
	//开始时间
	private long    startime;
	 //结束时间
	private long    endtime;
	 //激活码
	private String  activationKey;
	 //礼包图标地址
	private String  giftIcon;
	public String getGiftName() {
		return giftName;
	}
	public void setGiftName(String giftName) {
		this.giftName = giftName;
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
	public String getActivationKey() {
		return activationKey;
	}
	public void setActivationKey(String activationKey) {
		this.activationKey = activationKey;
	}
	public String getGiftIcon() {
		return giftIcon;
	}
	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}
	public String getValidtime() {
		return validtime;
	}
	public void setValidtime(String validtime) {
		this.validtime = validtime;
	}
}
