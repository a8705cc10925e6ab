/*
 * Static checks for account, phone, code, password and email fields. Each check returns false at
 * the first failing rule after showing a toast, so the order of the rules decides which message
 * the user sees. The combined checks chain single checks with &&, which stops at the first
 * failure. Password length is counted in bytes: some checks use GB2312 and others use the platform
 * default charset.
 */
package com.priravan.usercenter.sdk.control;

import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.usercenter.sdk.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按钮的验证类，输入框的验证类
 * 
 */
public class InputValidator {
	/**
	 * 用户登录用户名和密码检测
	 * 
	 * @param username
	 * @param pwd
	 * @return
	 */
	public static boolean checkAccount(String username, String pwd, BaseActivity baseActivity) {
		try {
			if (TextUtils.isEmpty(username)||TextUtils.isEmpty(pwd)) {
				baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_null"), Toast.LENGTH_SHORT);
				return false;
			}
			// Only the username is scanned for these four characters; the password is limited by
			// length alone.
			char[] wrongCharArr= {'%',',','<','>'};
			for (int i = 0; i < wrongCharArr.length; i++) {
				if (username.contains(wrongCharArr[i]+"")) {
					baseActivity.showToast(baseActivity.getString("anzhi_user_name_error1"), Toast.LENGTH_SHORT);
					return false;
				}
			}
			// Length is counted in GB2312 bytes, where a Chinese character takes two: "abc中文"
			// counts 7 and passes. If GB2312 is unsupported, the exception is caught and the
			// method returns true.
			if (pwd.getBytes("GB2312").length>16||pwd.getBytes("GB2312").length<6) {
				baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT);
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 验证手机号
	 * 
	 * @param phone
	 * @param activity
	 * @return true,验证成功，false验证失败
	 */
	public static boolean checkPhone(String phone, BaseActivity activity) {
		if (TextUtils.isEmpty(phone)) {
			activity.showToast("请输入手机号", Toast.LENGTH_SHORT);
			return false;
		} else if (!(phone.startsWith("1") && phone.length() == 11)) {
			activity.showToast("手机号格式不正确", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	
	public static boolean checkPhoneAndAuthCode(String phone,String authCode,BaseActivity activity){
		return checkPhone(phone, activity)&&checkAuthCode(authCode, activity);
	}
	
	/**
	 * 验证验证码
	 * @param authCode
	 * @param baseActivity
	 * @return
	 */
	public static boolean checkAuthCode(String authCode,BaseActivity baseActivity){
		// The code must be exactly six characters; digits are not required.
		if (TextUtils.isEmpty(authCode)||authCode.length()!=6) {
			baseActivity.showToast(baseActivity.getString("anzhi_user_auth_code_txt"), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	
	/**
	 * 验证密码
	 * @param pwd
	 * @param confirmPwd
	 * @param baseActivity
	 * @return
	 */
	public static boolean checkPasswordMatch(String pwd,String confirmPwd,BaseActivity baseActivity){
		if (TextUtils.isEmpty(pwd)) {
			baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_is_null"), Toast.LENGTH_SHORT);
			return false;
		}
		char[] wrongCharArr= {'%',',','<','>'};
		for (int i = 0; i < wrongCharArr.length; i++) {
			if (pwd.contains(wrongCharArr[i]+"")) {
				baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_error2"), Toast.LENGTH_SHORT);
				return false;
			}
		}
		// Equality is checked before length, so a mismatched pair shows that message even when
		// both passwords are too short.
		if(!pwd.equals(confirmPwd)){
			baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_no_same"), Toast.LENGTH_SHORT);
			return false;
		}
		// getBytes uses the platform default charset (UTF-8 on Android), so a Chinese character
		// counts as three bytes: six of them make 18 and fail.
		if (!(pwd.getBytes().length<=16&&pwd.getBytes().length>=6)) {
			baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
	
	/**
	 * 验证密码、新密码和确认密码
	 * 
	 */
	public static boolean checkRegisterPassword(String password,String pwd1,String pwd2,BaseActivity baseActivity) {
		// password is only checked for presence and GB2312 length. pwd1 is checked for forbidden
		// characters, default-charset length and equality with pwd2.
		if (TextUtils.isEmpty(password)) {
			baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_is_null"), Toast.LENGTH_SHORT);
			return false;
		}else {
			try {
				if (password.getBytes("GB2312").length>16||password.getBytes("GB2312").length<6) {
					baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT);
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(pwd1)) {
			baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_is_null"), Toast.LENGTH_SHORT);
			return false;
		}else {
			char[] wrongCharArr= {'%',',','<','>'};
			for (int i = 0; i < wrongCharArr.length; i++) {
				if (pwd1.contains(wrongCharArr[i]+"")) {
					// A forbidden character in pwd1 shows two toasts: the length message through
					// showToast and the character message through Toast.makeText.
					baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT);
					Toast.makeText(baseActivity, baseActivity.getString("anzhi_user_pwd_error2"), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			if (!(pwd1.getBytes().length<=16&&pwd1.getBytes().length>=6)) {
				baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_error1"), Toast.LENGTH_SHORT);
				return false;
			}
			if (!pwd1.equals(pwd2)) {
				baseActivity.showToast(baseActivity.getString("anzhi_user_pwd_no_same"), Toast.LENGTH_SHORT);
				return false;
			}
		}
		return true;
	}
	
	/***
	 * 验证邮箱和验证码
	 * @param email
	 * @param authCode
	 * @param baseActivity
	 * @return
	 */
	public static boolean checkEmailAndAuthCode(String email,String authCode,BaseActivity baseActivity){
		return checkEmail(email, baseActivity)&&checkAuthCode(authCode, baseActivity);
	}
	
	/**
	 * 验证邮箱
	 * @param email
	 * @param baseActivity
	 * @return
	 */
	public static boolean checkEmail(String email, BaseActivity baseActivity) {
		if (TextUtils.isEmpty(email)) {
			// Unlike the other checks, the email messages go through Toast.makeText directly
			// rather than showToast.
			Toast.makeText(baseActivity,
					baseActivity.getString("anzhi_user_email_null"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!isValidEmail(email)) {
			Toast.makeText(baseActivity,
					baseActivity.getString("anzhi_user_email_error"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public static boolean isValidEmail(String email) {
		String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(email);
		return m.find();
	}
	
	/**
	 * 检查手机号、密码和验证码是否符合要求
	 * @param phone
	 * @param password
	 * @param authCode
	 * @param baseActivity
	 * @return
	 */
	public static boolean checkPhonePasswordAuthCode(String phone,String password,String authCode,BaseActivity baseActivity){
		// The password is passed as its own confirmation, so the match check always succeeds. Only
		// emptiness, forbidden characters and byte length can fail.
		return checkPhone(phone, baseActivity)&&checkPasswordMatch(password, password, baseActivity)&& checkAuthCode(authCode, baseActivity);
	}

	
	/**
	 * 验证用户名和密码的格式是否通过验证
	 * @param username
	 * @param pwd
	 * @param activity
	 * @return
	 */
	public static boolean checkUserAndPwdFormat(String username, String pwd, BaseActivity activity) {
		if (TextUtils.isEmpty(username)) {
			activity.showToast("请输入用户名", Toast.LENGTH_SHORT);
			return false;
		} else if (TextUtils.isEmpty(pwd)) {
			activity.showToast("请输入密码", Toast.LENGTH_SHORT);
			return false;
		} else {// 用户名6~16位密码6~16位
			// Username and password lengths are counted in default-charset bytes and must be
			// between 6 and 16 inclusive.
			if (!(username.getBytes().length >= 6 && username.getBytes().length <= 16)) {
				activity.showToast("用户名为6-16位", Toast.LENGTH_SHORT);
				return false;
			}
			// This list adds '*' and a right curly quote to the characters rejected by the other
			// checks.
			char[] wrongCharArr = { '*', '%', ',', '”', '<', '>' };
			for (int i = 0; i < wrongCharArr.length; i++) {
				if (username.contains(wrongCharArr[i] + "")) {
					activity.showToast("用户名为6-16位字母或字母数字组合", Toast.LENGTH_SHORT);
					return false;
				}
			}
			if (!(pwd.getBytes().length >= 6 && pwd.getBytes().length <= 16)) {
				activity.showToast("密码为6-16位字符", Toast.LENGTH_SHORT);
				return false;
			}
		}
		return true;
	}
	
}
