/*
 * Builds the "updatebindemail" request. The body holds the current session token, the time, and
 * the email, code, validcode and type passed to the constructor. There is no ext object, and
 * parseResponse returns null for any reply.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBindEmailProtocol extends BaseProtocol{
	
	private String email;
	private String code;
	private String validCode;
	private String type;

	public UpdateBindEmailProtocol(Context context, CPInfo cpInfo, String email, String code, String validcode, String type) {
		super(context, cpInfo);
		this.email = email;
		this.code = code;
		this.validCode = validcode;
		this.type = type;
	}

	@Override
	public JSONObject buildBody() {
		// Unlike most bodies here, a JSONException gives a null body rather than a partly filled
		// one.
		JSONObject json = null;
		try {
			json = new JSONObject();
			// The token is read from the user-center singleton when the body is built, not when
			// the object is constructed.
			json.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			json.put("time", currentTimeString());
			json.put("email", email);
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
		return "updatebindemail";
	}

}
