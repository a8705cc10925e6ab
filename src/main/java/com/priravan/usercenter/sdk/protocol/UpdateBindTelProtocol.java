/*
 * Builds the "updatebindtel" request. It sends the current session token, the time, and the
 * telephone, code, validcode and type given to the constructor. There is no ext object, and
 * parseResponse returns null for any status.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBindTelProtocol extends BaseProtocol{
	
	private String telphone;
	private String code;
	private String validCode;
	private String type;

	public UpdateBindTelProtocol(Context context, CPInfo cpInfo, String telphone, String code, String validCode, String type) {
		super(context, cpInfo);
		this.telphone = telphone;
		this.code = code;
		this.validCode = validCode;
		this.type = type;
	}

	@Override
	public JSONObject buildBody() {
		// Starting from null lets the catch below return null instead of a body missing keys.
		JSONObject json = null;
		try {
			json = new JSONObject();
			// The session token is fetched at build time, so it reflects whatever the user center
			// holds when the request is built.
			json.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			json.put("time", currentTimeString());
			json.put("telphone", telphone);
			json.put("code", code);
			json.put("validcode", validCode);
			json.put("type", type);
			
		} catch (JSONException e) {
			LogUtil.error("", e);
			json = null;
		}
		return json;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String parseResponse(int errorCode, JSONObject pJson) {
		return null;
	}
	
	@Override
	public String getActionName() {
		return "updatebindtel";
	}

}
