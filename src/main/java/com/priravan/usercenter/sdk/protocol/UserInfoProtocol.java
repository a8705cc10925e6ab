/*
 * Queries the current user's profile with the user center's session token. On a 200 reply it
 * copies nickname, avatar, sex, birthday, contact details and VIP level into the user center's
 * UserInfo; getData stays null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 获取用户信息的协议
 */
public class UserInfoProtocol extends BaseProtocol {

	public UserInfoProtocol(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {
			// Uses the same stamp execute put in the head.
			jb.put("time", getRequestTime());// 时间标记
			jb.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());// sessiontoken
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public Object parseResponse(int resultCode, JSONObject response) {
		if (200 == resultCode) {
			// Fetches the UserInfo from the user center for each setter instead of using the
			// inherited userInfo field, so it writes into whatever object the user center holds at
			// parse time.
			AnzhiUserCenter.getInstance().getUserInfo().setLoginName(response.optString("loginName"));
			AnzhiUserCenter.getInstance().getUserInfo().setImage(response.optString("headurl"));
			AnzhiUserCenter.getInstance().getUserInfo().setNickname(response.optString("nickname"));
			// Absent numbers become 0 through optInt and absent strings become empty, so a partial
			// reply overwrites existing values with these defaults.
			AnzhiUserCenter.getInstance().getUserInfo().setSex(response.optInt("sex"));
			AnzhiUserCenter.getInstance().getUserInfo().setBirthday(response.optString("birthday"));
			AnzhiUserCenter.getInstance().getUserInfo().setAddress(response.optString("address"));
			AnzhiUserCenter.getInstance().getUserInfo().setEmail(response.optString("email"));
			AnzhiUserCenter.getInstance().getUserInfo().setStar(response.optString("star"));
			AnzhiUserCenter.getInstance().getUserInfo().setMsn(response.optString("qq"));
			AnzhiUserCenter.getInstance().getUserInfo().setTel(response.optString("telphone"));			
			AnzhiUserCenter.getInstance().getUserInfo().setVip(response.optInt("vip"));	
		}
		return null;
	}

	@Override
	public String getActionName() {
		return "queryuserinfo";
	}

}
