/*
 * Requests a random login name for registration. handleResponse is overridden so the reply is not
 * treated as JSON: the raw text is decoded with Codec and exposed through getData. The result code
 * is 200 for any non-empty reply and -1 otherwise.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.callback.HttpEngine;
import com.priravan.usercenter.sdk.util.Codec;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: RandomAccountProtocol
 * @Description: 注册随机账号
 */
public class RandomAccountProtocol extends BaseProtocol {
	
	
	private String randomLoginName;

	public RandomAccountProtocol(Context context, CPInfo cpInfo) {
		super(context, cpInfo);
	}

	
	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {
			// Takes a fresh timestamp instead of getRequestTime, so it can differ slightly from
			// the time in the head.
			jb.put("time", currentTimeString());// 时间标记
		} catch (JSONException e) {
			LogUtil.error("RandomAccountProtocol", e);
		}
		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}
	
	@Override
	protected int handleResponse(JSONObject request) {
		int resultCode = -1;
		
		// Unlike the base method, there is no network or cpInfo check and errorMessage is never
		// set, so a failure shows only as -1.
		final String data = HttpEngine.getInstance(context).post(
				request.toString(), cpInfo.getAppKey(),
				cpInfo.getSecret(), baseUrl + getActionName());
		if(!TextUtils.isEmpty(data)){
			randomLoginName=Codec.decode(data, "UTF-8");
			resultCode =200;
		}else{
			resultCode=-1;
		}
		return  resultCode;
	}
	
	@Override
	public String getData() {
		return randomLoginName;
	}
	@Override
	public String parseResponse(int resultCode, JSONObject response) {
		return null;
	}

	@Override
	public String getActionName() {
		return "randomLoginname";
	}

}
