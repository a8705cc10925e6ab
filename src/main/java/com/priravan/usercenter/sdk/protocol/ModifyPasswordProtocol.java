/*
 * Changes the account password using the current session token, the new password and an extra
 * param. On a 200 result it queues ClearPasswordTask in the background, which drops the saved sid
 * and logs the user out locally.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordProtocol extends BaseProtocol {
	private String newPassword;
	private String param;
	/**
	 * Package-private so ClearPasswordTask can read it. It is captured at construction, so it
	 * names the user who was logged in then, even if UserInfo changes before the task runs.
	 */
	String loginName;

	public ModifyPasswordProtocol(Context context, CPInfo cpInfo,
			String newPassword, String param) {
		super(context, cpInfo);
		this.newPassword = newPassword;
		this.param = param;
		this.loginName = userInfo.getLoginName();
	}

	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {
			jb.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
			jb.put("newpwd",newPassword);
			jb.put("param", param);
		} catch (JSONException e) {
			LogUtil.error("",e);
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
		return "alterpwd";
	}

	@Override
	protected int handleResponse(JSONObject request) throws JSONException {
		// The base method does the post and sets errorMessage, and only the returned code decides
		// whether cleanup is queued. The cleanup runs asynchronously, so execute can return before
		// the sid is cleared.
		int resultCode=super.handleResponse(request);
		if (resultCode==200) {
			BackgroundTaskQueue.execute(new ClearPasswordTask(this));
		}
		return resultCode;
	}
}
