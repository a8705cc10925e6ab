/*
 * JavaScript bridge for the QQ and Weibo login pages. authlogin parses the page's JSON. On status
 * 200 it closes the other login screens and decrypts the "msg" field with the CP secret through
 * DesCipher. It then copies the user fields into the activity's center and user info and sends
 * message 1 so the activity completes login. Any other status, a decrypt failure or an empty
 * result stores nothing; invalid JSON is only logged.
 */
package com.priravan.usercenter.sdk;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class QQLoginJsCallJava implements SdkMarker {

	final OpenLoginforQQActivity activity;
	QQLoginJsCallJava(OpenLoginforQQActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void authlogin(String msg) {
		try {
			JSONObject msgjson = new JSONObject(msg);
			// optInt gives 0 when "sc" is missing, so such a message is ignored like any other
			// non-200 code.
			int code = msgjson.optInt("sc");
			String desc = msgjson.optString("st");
			LogUtil.debug("OpenLoginforQQActivity", "code = " + code +"desc = "+ desc);
			if (code == 200) {
				
				// Runs before decrypting, so the screens close even if the user data then fails.
				OpenLoginforQQActivity.logoutfinishAll();
				
				String data_of_cp = msgjson.optString("msg");
				String tempdesc = "";
				try {
					// If decryption throws, tempdesc stays empty and the isEmpty check skips
					// storing and messaging.
					tempdesc = DesCipher.decryptString(data_of_cp,AnzhiUserCenter.getInstance().getCPInfo().getSecret());
				} catch (Exception e) {
					LogUtil.error("", e);
				}
				if( !TextUtils.isEmpty(tempdesc)){
				// 把json messag转为json格式
				JSONObject userJson = new JSONObject(tempdesc);
				// 具体参数解析
				String sessiontoken = userJson.optString("sessiontoken");
				String loginName = userJson.optString("loginName");
				String nickname = userJson.optString("nickname");
				String uid = userJson.optString("uid");
				String qq = userJson.optString("qq");
				String telphone = userJson.optString("telphone");
				int type = userJson.optInt("type");
				//传值
				activity.mCenter.setSessionToken(sessiontoken);
				activity.mUserInfo.setLoginName(loginName);
				activity.mUserInfo.setNickname(nickname);
				activity.mUserInfo.setUid(uid);
				activity.mUserInfo.setLoginTpye(type);
				activity.mUserInfo.setMsn(qq);
				activity.mUserInfo.setTel(telphone);
				
					// Message 1 is handled by OpenLoginforQQActivity.onHandlerMessage. Bridge
					// calls arrive off the UI thread, so the rest of the login goes through the
					// message.
					activity.sendMessage(1);
					
				}
			}
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
	}

}
