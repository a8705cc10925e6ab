/*
 * Queries VIP status for a caller-supplied session token and builds a VipInfo from the reply. The
 * VipInfo holds the contribution percentage, connection flag, current and required amounts,
 * avatar, nickname, VIP level and welfare link.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.VipInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoProtocol extends BaseProtocol {
	private String sessionToken;
	/**
	 * Public key names shared by the request body and the response parser.
	 */
	public final String sessionTokenKey="sessiontoken";
	public final String timeKey="time";
	public final String nicknameKey="nickname";
	public final String vipKey="vip";
	public final String headUrlKey="headurl";
	public final String vipMoneyKey="vipmoney";
	public final String allMoneyKey="allmoney";
	public final String connPercentKey="connpercent";
	public final String isConnKey="isconn";
	public final String vipWelfareUrlKey="vipwelfareurl";

	public VipInfoProtocol(Context context, CPInfo info, String sessionToken) {
		super(context, info);
		this.sessionToken = sessionToken;
	}

	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {
			// Takes a fresh timestamp rather than the one stored by execute.
			jb.put(timeKey, currentTimeString());// 时间标记
			jb.put(sessionTokenKey, sessionToken);// sessiontoken
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getActionName() {
		return "queryvipinfo";
	}

	@Override
	public VipInfo parseResponse(int resultCode, JSONObject response) {
		// A VipInfo is built whatever resultCode is, so a non-200 reply still yields an object
		// filled with empty strings and zeros.
		VipInfo vipInfo =new  VipInfo();
		vipInfo.setConnection(response.optString(connPercentKey));
		int isConned = response.optInt(isConnKey);
		// Any nonzero isconn counts as connected. A missing key reads as 0 and so as not
		// connected.
		if(isConned==0){
			vipInfo.setConnectioned(false);
		}else{
			vipInfo.setConnectioned(true);
		}
		// allmoney becomes the current amount and vipmoney the standard amount, each kept as a
		// string.
		vipInfo.setCurrentAmount(response.optString(allMoneyKey));
		vipInfo.setStandardAmount(response.optString(vipMoneyKey));
		vipInfo.setHeadUrl(response.optString(headUrlKey));
		vipInfo.setIsVip(response.optInt(vipKey));
		vipInfo.setNick(response.optString(nicknameKey));
		vipInfo.setVipWelfareUrl(response.optString(vipWelfareUrlKey));
		return vipInfo;
	}
}
