/*
 * Builds the "refreshuserinfo" request from the request time and the current session token. On a
 * 200 reply, parseResponse overwrites the user center's existing user info object in place with
 * profile, balance, counters and flags. It returns that same object whatever the status, so a
 * failed call hands back the unchanged info.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserInfoProtocol extends BaseProtocol {

    public RefreshUserInfoProtocol(Context context, CPInfo cpInfo) {
        super(context, cpInfo);
    }

    @Override
    public JSONObject buildBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("time", getRequestTime());
            // The token is read when the body is built, so an earlier register or login parse must
            // already have stored it.
            json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return json;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getActionName() {
        return "refreshuserinfo";
    }

    @Override
    public UserInfo parseResponse(int errorCode, JSONObject json) {
        LogUtil.error("refreshuserinfo", "response-------" + json);
        // The object comes from the user-center singleton and is changed in place, so every holder
        // of that reference sees the new values.
        UserInfo userInfo = AnzhiUserCenter.getInstance().getUserInfo();
        if (200 == errorCode) {
            // Absent keys become "" or 0. Some keys map to differently named setters: "coupons"
            // feeds the certificate count, "packages" the gift bag count and "type" the login
            // type.
            userInfo.setLoginName(json.optString("loginName"));
            userInfo.setNickname(json.optString("nickname"));
            userInfo.setAzmoney(json.optInt("azmoney"));
            userInfo.setEmail(json.optString("email"));
            userInfo.setImage(json.optString("headurl"));
            userInfo.setPoints(json.optString("points"));
            userInfo.setHonor(json.optString("honor"));
            userInfo.setLevel(json.optString("level"));
            userInfo.setTel(json.optString("telphone"));
            userInfo.setVip(json.optInt("vip"));
            userInfo.setCertificate(json.optInt("coupons"));
            userInfo.setIspaypwd(json.optInt("ispaypwd"));
            userInfo.setGiftbagNum(json.optInt("packages"));
            userInfo.setAllcertificate(json.optInt("allcoupons"));
            userInfo.setAllgiftbagNum(json.optInt("allpackages"));
            userInfo.setLoginTpye(json.optInt("type"));

        }
        // Returned on every status code, including non-200.
        return userInfo;
    }

}
