/*
 * Builds the "OnceReg" request, which carries no body or ext object and only a device object made
 * here. On a 200 reply, parseResponse copies the returned account fields into the inherited user
 * info and stores the returned session token on the inherited user-center object. It always
 * returns null, so callers see the result only through that shared state.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.os.Build;

import com.priravan.usercenter.device.DeviceInfo;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONObject;

public class OnceRegisterProtocol extends BaseProtocol {



    public OnceRegisterProtocol(Context context, CPInfo cpInfo) {
        super(context, cpInfo);

    }


    @Override
    public JSONObject buildExt() {
        return null;
    }


    @Override
    public String getActionName() {
        return "OnceReg";
    }

    @Override
    public JSONObject buildBody() {
        return null;
    }

    @Override
    protected JSONObject buildDevice(){
        JSONObject device = new JSONObject();
        // Each put runs in order inside one try block, and the catch takes any Exception. If a
        // lookup such as the IMSI read throws, the keys after it are skipped and the partly filled
        // object is still returned, not null.
        try {
            device.put("imsi", DeviceInfo.getImsi(context));
            device.put("deviceid", SystemUtils.getDeviceId(context));
            device.put("os", "android");
            device.put("osversion", Build.VERSION.RELEASE);
            device.put("nettype", SystemUtils.getNetworkType(context));
            device.put("appversion", SystemUtils.getSdkVersion());
            device.put("channel", "anzhi");
        } catch (Exception e) {
            LogUtil.error("", e);
        }
        return device;
    }

    @Override
    public Object parseResponse(int errorCode, JSONObject json) {
        LogUtil.error("JsonProtocol", "response=====>" + json);
        // Only status 200 changes state; any other code leaves the user info and session token as
        // they were.
        if (errorCode == 200) {
            // optString gives "" and optInt gives 0 for absent keys, so a 200 reply that lacks a
            // field blanks it rather than keeping the old value. The balance key read below
            // differs from the one the refresh and register parsers read.
            userInfo.setLoginName(json.optString("loginName"));
            userInfo.setUserToken(json.optString("usertoken"));
            userInfo.setTel(json.optString("telphone"));
            userInfo.setImage(json.optString("headurl"));
            userInfo.setEmail(json.optString("email"));
            userInfo.setAzmoney(json.optInt("anzhicurrency"));
            userInfo.setNickname(json.optString("nickname"));
            userInfo.setUid(json.optString("uid"));
            // Login time is the local clock in milliseconds at parse time, not a server value.
            userInfo.setLoginTime(System.currentTimeMillis());

            userCenter.setSessionToken(json.optString("sessiontoken"));
        }
        return null;
    }

}
