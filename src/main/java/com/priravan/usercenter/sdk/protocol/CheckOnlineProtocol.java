/*
 * Builds and reads the validatelogin request, which checks whether the current session is still
 * valid. buildBody sends the request time, the session token and an optional type. buildDevice
 * supplies a full set of device, network and SIM identifiers. On code 200, parseResponse copies
 * the returned session and account fields into the shared user-center and user-info objects. It
 * returns nothing useful, so the whole effect is on that shared state.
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
 * <p>用户在线检测协议</p>
 */
public class CheckOnlineProtocol extends BaseProtocol {
    /**
     * Set only by the three-argument constructor. While it stays null, JSONObject.put removes the
     * key, so type is left out of the body.
     */
    private String type = null;

    public CheckOnlineProtocol(Context mContext, CPInfo cp) {
        super(mContext, cp);
    }

    public CheckOnlineProtocol(Context mContext, CPInfo cp, String buyType) {
        super(mContext, cp);
        type = buyType;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getActionName() {
        return "validatelogin";
    }

    @Override
    public JSONObject buildBody() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("time", getRequestTime());
            obj.put("sessiontoken", userCenter.getSessionToken());
            obj.put("type", type);
        } catch (JSONException e) {
            LogUtil.error("CheckUserOnlineProtocol", e);
        }
        return obj;
    }

    @SuppressLint("NewApi")
    @Override
    protected JSONObject buildDevice() {
        // Fields are put one at a time, so a JSONException stops filling at that key and the
        // object comes back with only the fields put before it.
        JSONObject device = new JSONObject();
        try {
            device.put("deviceid", SystemUtils.getDeviceId(context));
            device.put("os", "android");
            device.put("os_ver", Build.VERSION.RELEASE);
            device.put("net_type", SystemUtils.getNetworkType(context));
            device.put("appversion", SystemUtils.getVersionCode(context));
            device.put("channel", "anzhi");
            device.put("tel", SystemUtils.getBlankValue(context));
            device.put("device_type", Build.MODEL);
            device.put("net_server", SystemUtils.getOperatorType(context));
            device.put("screen", SystemUtils.getScreenResolution(context));
            device.put("imsi", SystemUtils.getSubscriberId(context));
            device.put("mac", SystemUtils.getMacAddress(context));
            device.put("sdk", Build.VERSION.SDK_INT);
            device.put("ABI", SystemUtils.getCpuAbiFlags());
            device.put("DI", SystemUtils.getDeviceInfo(context));
            device.put("ICCID", SystemUtils.getSimSerialNumber(context));
        } catch (JSONException e) {
            LogUtil.error("CheckUserOnlineProtocol", e);
        }
        return device;
    }

    @Override
    public Object parseResponse(int code, JSONObject object) {
        LogUtil.error("CheckUserOnlineProtocol", "response====>" + object);
        // Any code other than 200 changes nothing. The new session token goes both to the user
        // center and into the user info as sid. Missing string fields become empty strings and a
        // missing accountType becomes 0, and these overwrite earlier values.
        if (code == 200) {
            userCenter.setSessionToken(object.optString("sessiontoken"));
            String userToken = object.optString("usertoken");
            String loginName = object.optString("loginName");
            userInfo.setLastlongtime(object.optString("lastlogintime"));
            userInfo.setLocation(object.optString("iplocation"));
            userInfo.setUserToken(userToken);
            userInfo.setLoginName(loginName);
            // The login time is the local clock in milliseconds when the reply is parsed, not a
            // value from the server.
            userInfo.setLoginTime(System.currentTimeMillis());
            userInfo.setUid(object.optString("uid"));
            userInfo.setTel(object.optString("telphone"));
            userInfo.setEmail(object.optString("email"));
            userInfo.setLoginTpye(object.optInt("accountType"));
            userInfo.setSid(object.optString("sessiontoken"));
            userInfo.setMsn(object.optString("qq"));
        }
        return null;
    }

}
