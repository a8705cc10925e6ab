/*
 * Logs in with a login name and password. On a 200 reply it copies the decrypted account fields
 * into userInfo and stores the session token on the user center. The device section is replaced by
 * a larger one that adds phone, model, operator, screen, SIM and hardware identifiers, and it uses
 * os_ver and net_type instead of the base keys osversion and nettype. parseResponse always returns
 * null, so callers read results from UserInfo and getResultCode, not from getData.
 */
package com.priravan.usercenter.sdk.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:登录的协议
 */
public class LoginProtocol extends BaseProtocol{
	private String loginName;
	private String password;


	/**
	 * With this constructor, loginName and password both stay null.
	 */
	public LoginProtocol(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	public LoginProtocol(Context context, CPInfo cpInfo,String loginName,String password) {
		super(context, cpInfo);
		this.loginName = loginName;
		this.password = password;
	}

	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {			
			// Uses the stamp captured in execute, so it matches the time in the head.
			jb.put("time", getRequestTime());// 时间标记
			jb.put("password", password);
			jb.put("loginName",loginName);
		} catch (JSONException e) {
			LogUtil.error("LoginProtocol", e);
		}
		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	protected JSONObject buildDevice() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("deviceid", SystemUtils.getDeviceId(context));//设备id
			jb.put("os", "android");
			jb.put("os_ver", Build.VERSION.RELEASE);
			jb.put("net_type", SystemUtils.getNetworkType(context));
			jb.put("appversion", SystemUtils.getVersionCode(context));
			jb.put("channel", "anzhi");//安智平台
			jb.put("tel", SystemUtils.getBlankValue(context));//电话号码
			jb.put("device_type", Build.MODEL);//设备型号
			jb.put("net_server", SystemUtils.getOperatorType(context));//网络运营商
			jb.put("screen", SystemUtils.getScreenResolution(context));//手机屏幕分辨率
			jb.put("imsi", SystemUtils.getSubscriberId(context));//用户唯一识别码
			jb.put("mac", SystemUtils.getMacAddress(context));//设备的macid码
			jb.put("sdk", Build.VERSION.SDK_INT);//sdk的版本号
			jb.put("ABI", SystemUtils.getCpuAbiFlags());
			jb.put("DI", SystemUtils.getDeviceInfo(context));
			jb.put("ICCID", SystemUtils.getSimSerialNumber(context));
		} catch (JSONException e) {
			LogUtil.error("LoginProtocol", e);
		}
		return jb;
	}

	@Override
	public Object parseResponse(int resultCode, JSONObject response) {
		LogUtil.error("LoginProtocol", "response=====>");
		if (200 == resultCode) {
			userInfo.setLoginName(response.optString("loginName"));
			userInfo.setUserToken(response.optString("usertoken"));
			userInfo.setTel(response.optString("telphone"));//电话号码
			userInfo.setImage(response.optString("headurl"));//用户头像
			userInfo.setEmail(response.optString("email"));//用户邮箱
			userInfo.setAzmoney(response.optInt("anzhicurrency"));// 安智币
			userInfo.setNickname(response.optString("nickname"));
			userInfo.setUid(response.optString("uid"));
			// The login time is the local clock at parse time. The server's lastlogintime goes
			// into a separate field.
			userInfo.setLoginTime(System.currentTimeMillis());
			userInfo.setLastlongtime(response.optString("lastlogintime"));
			userInfo.setLocation(response.optString("iplocation"));
			userInfo.setLoginTpye(response.optInt("accountType"));
			// The same sessiontoken is stored both as the user's sid and as the user center's
			// session token, which later requests such as user info, gift detail and password
			// change read.
			userInfo.setSid(response.optString("sessiontoken"));//sessiontoken
			userInfo.setMsn(response.optString("qq"));
			userCenter.setSessionToken(response.optString("sessiontoken"));

		}
		return null;
	}

	@Override
	public String getActionName() {
		return "login";
	}
}
