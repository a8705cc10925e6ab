/*
 * Asks the getemailcode action to send a verification code to an email address. The body holds the
 * session token, email, type and current time.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEmailCodeProtocol extends BaseProtocol
{
	private String email;
	private String type;

	public GetEmailCodeProtocol(Context context, CPInfo cp, String email,
			String type)
	{
		super(context, cp);
		this.email = email;
		this.type = type;
	}

	@Override
	public JSONObject buildBody()
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			obj.put("email", email);
			obj.put("type", type);
			obj.put("time", currentTimeString());
		} catch (JSONException e)
		{
			LogUtil.error("", e);
		}
		return obj;
	}

	@Override
	public JSONObject buildExt()
	{
		return null;
	}

	@Override
	public String getActionName()
	{
		return "getemailcode";
	}

	@Override
	public String parseResponse(int code, JSONObject obj)
	{
		String result = null;
		// Only a 200 reply is read, and it needs both validcode and sessiontoken. If validcode
		// exists but sessiontoken does not, the result becomes null and the stored session token
		// stays unchanged.
		if (HttpStatus.SC_OK == code)
		{
			try
			{
				result = obj.getString("validcode");
				AnzhiUserCenter.getInstance().setSessionToken(
						obj.getString("sessiontoken"));
			} catch (JSONException e)
			{
				LogUtil.error("", e);
				result = null;
			}
		}
		return result;
	}
}
