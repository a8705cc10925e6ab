/*
 * Holds the registration inputs passed to the constructor under the fixed action name
 * "registerlisten". The body, ext and response hooks in this class each return null.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

public class RegisterListenProtocol extends BaseProtocol {

    private String password;
    private String type;
    private String loginName;
    private String telphone;
    private String validCode;

    /**
     * Arguments are stored as given, with no null or format check.
     */
    public RegisterListenProtocol(Context context, CPInfo cpInfo, String password, String type, String loginName, String telphone, String validCode) {
        super(context, cpInfo);
        this.password = password;
        this.type = type;
        this.loginName = loginName;
        this.telphone = telphone;
        this.validCode = validCode;
    }

    @Override
    public JSONObject buildBody() {
        return null;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public Object parseResponse(int errorCode, JSONObject pJson) {
        return null;
    }

    @Override
    public String getActionName() {
        return "registerlisten";
    }

}
