/*
 * Sends one user-info change through the updateuserinfo action. The body holds an integer type and
 * a string param, passed on unchanged, plus the session token and the request time. The reply is
 * ignored and parseResponse returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>修改用户信息协议</p>
 */
public class UpdateUserInfoProtocol extends BaseProtocol {
    private int type;
    private String param;

    public UpdateUserInfoProtocol(Context context, CPInfo cp, int type,
                                  String param) {
        super(context, cp);
        this.type = type;
        this.param = param;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getActionName() {
        return "updateuserinfo";
    }

    @Override
    public JSONObject buildBody() {
        // A JSONException is logged, and the object is returned with only the keys put before the
        // failure.
        JSONObject obj = new JSONObject();
        try {
            obj.put("sessiontoken", AnzhiUserCenter.getInstance()
                    .getSessionToken());
            obj.put("type", type);
            obj.put("param", param);
            obj.put("time", getRequestTime());
        } catch (JSONException e) {
            LogUtil.error("", e);
        }
        return obj;
    }

    @Override
    public Object parseResponse(int code, JSONObject object) {
        return null;
    }

}
