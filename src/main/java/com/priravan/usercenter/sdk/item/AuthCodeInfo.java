/*
 * Mutable bean with no validation: every field starts null and the setters store what they get
 * unchanged, so a request built without setTel or setEmail carries null for that target.
 */
package com.priravan.usercenter.sdk.item;

/**
 * 验证码请求信息: the phone or email a code is sent to, the purpose type ("0", "1", ...)
 * and the validCode the server returns, which the bind or register request sends back.
 * loginName is not set by any screen, so the code request goes without it.
 */
public class AuthCodeInfo {
	private String tel;
	private String email;
	private String type;
	private String validCode;
	private String loginName;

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

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getValidCode() {
		return validCode;
	}
	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	/**
	 * Always null here, since no member assigns loginName.
	 */
	public String getLoginName() {
		return loginName;
	}
}
