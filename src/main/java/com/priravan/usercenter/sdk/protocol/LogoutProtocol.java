/*
 * Sends a logout request carrying the request time and a session token chosen by the caller. The
 * reply is not parsed, so callers see only the result code and the error message.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutProtocol extends BaseProtocol{
	
	private String sessionToken;

	/**
	 * The token is captured here, so the request ends whichever session the caller passes, not
	 * necessarily the user center's current token.
	 */
	public LogoutProtocol(Context context, CPInfo cpInfo,String sessionToken) {
		super(context, cpInfo);
		this.sessionToken = sessionToken;
	}

	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("time",getRequestTime());
			jb.put("sessiontoken",sessionToken);
		} catch (JSONException e) {
		    LogUtil.error("", e);
		}
		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public Object parseResponse(int resultCode, JSONObject response) {
		return null;
	}

	@Override
	public String getActionName() {
		return "logout";
	}
}
