/*
 * Asks the getcode action for a verification code for a login name and phone number. The body
 * carries the session token, the three constructor values and the current time. parseResponse
 * returns the validcode string and also stores the vip value on the shared user info.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeProtocol extends BaseProtocol {
    private String loginName;
    private String telphone;
    private String type;

    public GetCodeProtocol(Context context, CPInfo cp, String loginName,
                           String telphone, String type) {
        super(context, cp);
        this.loginName = loginName;
        this.telphone = telphone;
        this.type = type;
    }

    @Override
    public String getActionName() {
        return "getcode";
    }

    @Override
    public JSONObject buildBody() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sessiontoken", AnzhiUserCenter.getInstance()
                    .getSessionToken());
            obj.put("loginName", loginName);
            obj.put("telphone", telphone);
            obj.put("type", type);
            obj.put("time", currentTimeString());
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return obj;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String parseResponse(int code, JSONObject object) {
        try {
            String result= object.getString("validcode");
            AnzhiUserCenter.getInstance().getUserInfo().setVip(object.optInt("vip"));
            return result;
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return null;
    }
}
