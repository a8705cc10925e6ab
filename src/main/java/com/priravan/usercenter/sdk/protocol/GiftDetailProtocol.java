/*
 * Requests the details of one gift pack, sending the session token, gift id and source server id.
 * A 200 reply becomes a GiftDetailsInfo; any other code yields null data.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.GiftDetailsInfo;

import org.json.JSONObject;

/**
 * Description @礼包详情的请求
 */
public class GiftDetailProtocol extends BaseProtocol {
	
	private String serverId;//游戏服务器
	private long giftId;//礼包Id
	
	/**
	 * giftId arrives as a boxed Long and is unboxed into the primitive field, so passing null
	 * throws a NullPointerException here.
	 */
	public GiftDetailProtocol(Context context,CPInfo cpInfo,String serverId,Long giftId){
		super(context, cpInfo);
		this.serverId = serverId;
		this.giftId = giftId;
	}
	
	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		try {
			// Sends epoch milliseconds rather than the formatted request time that the head
			// carries.
			jb.put("time", System.currentTimeMillis());//时间标记
			jb.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());//sessiontoken
			// Any JSON exception is swallowed, so the body is returned with whatever keys were put
			// before the failure.
			jb.put("giftid", giftId);//礼包Id
			jb.put("fromserverid", serverId);
			
		} catch (Exception e) {
		}
		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getActionName() {
		return "packagedetail";
	}

	@Override
	public GiftDetailsInfo parseResponse(int resultCode, JSONObject response) {
		// endtime is stored as the deadline. Each field defaults to an empty string when absent.
		if (200==resultCode) {
			GiftDetailsInfo gdi = new GiftDetailsInfo();
			gdi.setDeadline(response.optString("endtime"));
			gdi.setDetail(response.optString("detail"));
			gdi.setValidTime(response.optString("validtime"));
			gdi.setUseMethod(response.optString("usemethod"));
			gdi.setUseRange(response.optString("userange"));
			return gdi;
		}
		return null;
	}
}
