/*
 * Builds the "register" request. The body is the time plus the six constructor strings, and the
 * device object lists hardware, network, screen and subscriber details; there is no ext object.
 * parseResponse copies the returned account fields into the inherited user info and stores the
 * session token on the user center, then returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.os.Build;

import com.priravan.usercenter.sdk.account.UserTable;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterProtocol extends BaseProtocol {
    private String password;
    private String type;
    private String loginName;
    private String telphone;
    private String validCode;
    private String code;


    /**
     * Keep the argument order when calling.
     */
    public RegisterProtocol(Context context, CPInfo cpInfo, String password, String type, String loginName, String telphone, String validCode, String code) {
        super(context, cpInfo);
        // The six String parameters sit next to each other, so swapping two of them still
        // compiles; each field feeds one body key in buildBody.
        this.password = password;
        this.type = type;
        this.loginName = loginName;
        this.telphone = telphone;
        this.validCode = validCode;
        this.code = code;
    }


    @Override
    public JSONObject buildBody() {
        JSONObject body = new JSONObject();
        try {
            // Uses currentTimeString(), whereas the refresh and game-info requests use
            // getRequestTime(); both come from the base class.
            body.put("time", currentTimeString());
            body.put("password", password);
            body.put("type", type);
            body.put("loginName", loginName);

            body.put("telphone", telphone);
            // JSON keys are case-sensitive: validCode is sent as lowercase "validcode", while
            // loginName keeps its camel case.
            body.put("validcode", validCode);
            body.put("code", code);

        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return body;
    }


    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public Object parseResponse(int errorCode, JSONObject json) {
        // The status code is not consulted, so fields are copied whatever errorCode is, and absent
        // keys become "" or 0. If json is null, the first optString throws; the catch logs it and
        // leaves the user info unchanged.
        try {
            UserTable.getInstance(context);
            userInfo.setLoginName(json.optString("loginName"));
            userInfo.setUserToken(json.optString("usertoken"));
            userInfo.setTel(json.optString("telphone"));
            userInfo.setUid(json.optString("uid"));
            userInfo.setEmail(json.optString("email"));
            userInfo.setAzmoney(json.optInt("azmoney"));
            userInfo.setNickname(json.optString("nickname"));
            // The session token is stored on the user center itself, not on the user info object.
            userCenter.setSessionToken(json.optString("sessiontoken"));
            userInfo.setLoginTime(System.currentTimeMillis());

        } catch (Exception e) {
            LogUtil.error("", e);
        }
        return null;
    }

    @Override
    protected JSONObject buildDevice() {
        JSONObject device = new JSONObject();
        try {
            device.put("deviceid", SystemUtils.getDeviceId(context));
            device.put("os", "android");
            device.put("osversion", Build.VERSION.RELEASE);
            device.put("nettype", SystemUtils.getNetworkType(context));
            // Here "appversion" is the app's version code read from the context, while the
            // once-register request sends the SDK version under the same key.
            device.put("appversion", SystemUtils.getVersionCode(context));
            device.put("channel", "anzhi");
            //设备手机号
            device.put("tel", SystemUtils.getBlankValue(context));
            //手机型号
            device.put("device_type", Build.MODEL);
            device.put("net_server", SystemUtils.getOperatorType(context));
            // 分辨率
            device.put("screen", SystemUtils.getScreenResolution(context));
            // The IMSI comes from getSubscriberId, not from the DeviceInfo lookup that the
            // once-register request uses.
            device.put("imsi", SystemUtils.getSubscriberId(context));
            //获取mac地址
            device.put("mac", SystemUtils.getMacAddress(context));
            // Build.VERSION.SDK is the API level as a string.
            device.put("sdk", Build.VERSION.SDK);
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return device;
    }


    @Override
    public String getActionName() {
        return "register";
    }

}
