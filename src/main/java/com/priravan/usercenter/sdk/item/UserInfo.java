/*
 * Plain mutable bean for one account: setters store values as given and getters return them, and
 * the only derived value is getUserName. Ints and longs start at 0 and strings at null, so an
 * unfilled instance reads as loginType 0 and sex 0, which is neither male nor female.
 */
package com.priravan.usercenter.sdk.item;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * 用户信息: the logged-in user, and each saved account of the account list.
 * loginTpye 0 is an own account, other values a QQ or Weibo login; sex 1 is male, 2 female;
 * ispaypwd 0 means no pay password; state 1 marks the active user of UserInfoTable.
 */
public class UserInfo {
	private String uid;
	private String loginName;
	private String nickname;
	private String userToken;
	private String sid;
	private String tel;
	private String email;
	private String image;
	private String address;
	private String birthday;
	private String star;
	private String msn;
	private String lastlongtime;
	private String location;
	/**
	 * loginTime is a long that defaults to 0; nothing here sets it to the current time.
	 */
	private long loginTime;
	/**
	 * imageHeader holds a decoded Bitmap in memory alongside the image string; setting one never
	 * updates the other.
	 */
	private Bitmap imageHeader;
	/**
	 * state is a plain int; nothing here keeps only one instance at state 1.
	 */
	private int state;
	/**
	 * The field is loginType while its accessors are spelled getLoginTpye and setLoginTpye;
	 * callers must use that spelling.
	 */
	private int loginType;
	private int sex;
	private int vip;
	/**
	 * azmoney and the certificate and gift bag counts are ints with no range check; nothing keeps
	 * giftbagNum at or below allgiftbagNum or certificate at or below allcertificate.
	 */
	private int azmoney;
	private int certificate;
	private int allcertificate;
	private int giftbagNum;
	private int allgiftbagNum;
	/**
	 * ispaypwd is an int stored unchanged, so any value other than 0 reads as having a pay
	 * password only by the callers' own test.
	 */
	private int ispaypwd;
	/**
	 * honor, level and points have setters but no getters, so nothing outside this class reads
	 * them back.
	 */
	private String honor;
	private String level;
	private String points;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * 显示名: the nickname, or the login name when the user has none.
	 */
	public String getUserName() {
		// TextUtils.isEmpty treats null and "" alike, so an empty nickname also falls back:
		// nickname "" with loginName "abc" gives "abc". When both are empty, loginName is returned
		// as it is.
		return TextUtils.isEmpty(nickname) ? loginName : nickname;
	}

	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}

	public String getMsn() {
		return msn;
	}
	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getLastlongtime() {
		return lastlongtime;
	}
	public void setLastlongtime(String lastlongtime) {
		this.lastlongtime = lastlongtime;
	}

	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}

	public long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public Bitmap getImageHeader() {
		return imageHeader;
	}
	public void setImageHeader(Bitmap imageHeader) {
		this.imageHeader = imageHeader;
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

	public int getLoginTpye() {
		return loginType;
	}
	public void setLoginTpye(int loginType) {
		this.loginType = loginType;
	}

	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}

	public int getAzmoney() {
		return azmoney;
	}
	public void setAzmoney(int azmoney) {
		this.azmoney = azmoney;
	}

	public int getCertificate() {
		return certificate;
	}
	public void setCertificate(int certificate) {
		this.certificate = certificate;
	}

	public int getAllcertificate() {
		return allcertificate;
	}
	public void setAllcertificate(int allcertificate) {
		this.allcertificate = allcertificate;
	}

	public int getGiftbagNum() {
		return giftbagNum;
	}
	public void setGiftbagNum(int giftbagNum) {
		this.giftbagNum = giftbagNum;
	}

	public int getAllgiftbagNum() {
		return allgiftbagNum;
	}
	public void setAllgiftbagNum(int allgiftbagNum) {
		this.allgiftbagNum = allgiftbagNum;
	}

	public int getIspaypwd() {
		return ispaypwd;
	}
	public void setIspaypwd(int ispaypwd) {
		this.ispaypwd = ispaypwd;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setPoints(String points) {
		this.points = points;
	}
}
