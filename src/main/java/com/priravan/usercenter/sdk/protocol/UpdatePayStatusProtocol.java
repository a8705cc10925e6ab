/*
 * Sends the updatepaystatus request for the current session. The body carries the pay password,
 * code, phone, verification code, the isPayPwd flag and the current time. The reply is not
 * interpreted, so parseResponse always returns null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePayStatusProtocol extends BaseProtocol {
    private String payPassword;
    private String code;
    private String telphone;
    private String validCode;
    private int isPayPwd;

    public UpdatePayStatusProtocol(Context context, CPInfo cp, String payPw,
                                   String code, String telphone, String validCode, int isPayPwd) {
        super(context, cp);
        payPassword = payPw;
        this.code = code;
        this.telphone = telphone;
        this.validCode = validCode;
        this.isPayPwd = isPayPwd;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getActionName() {
        return "updatepaystatus";
    }

    @Override
    public JSONObject buildBody() {
        // Unlike the other body builders here, a JSONException makes this return null rather than
        // a partly filled object.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("sessiontoken", AnzhiUserCenter.getInstance()
                    .getSessionToken());
            obj.put("paypwd", payPassword);
            obj.put("code", code);
            obj.put("telphone", telphone);
            obj.put("validcode", validCode);
            obj.put("ispaypwd", isPayPwd);
            obj.put("time", currentTimeString());
        } catch (JSONException e) {
            LogUtil.error("", e);
            obj = null;
        }
        return obj;
    }

    @Override
    public Object parseResponse(int code, JSONObject object) {
        return null;
    }

}
