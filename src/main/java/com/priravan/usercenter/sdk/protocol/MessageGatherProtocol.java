/*
 * Asks the server for new user-center messages, both for this app and for the platform slot keyed
 * 0. For each slot it sends the newest time and id already held in MessageStore. On a 200 reply
 * the decrypted payload goes to MsgControl, and the status listener, if one is set, is notified
 * with 2.
 */
package com.priravan.usercenter.sdk.protocol;

import com.priravan.usercenter.sdk.BaseActivity;
import com.priravan.usercenter.sdk.control.ListenerManager;
import com.priravan.usercenter.sdk.control.MsgControl;
import com.priravan.usercenter.sdk.account.MessageStore;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:用户中心消息汇总
 */
public class MessageGatherProtocol extends BaseProtocol {

	private BaseActivity activity;

	public MessageGatherProtocol(BaseActivity activity, CPInfo cpInfo) {
		super(activity, cpInfo);
		this.activity = activity;
	}

	@Override
	public JSONObject buildBody() {
		JSONObject jb = new JSONObject();
		MessageStore ms = MessageStore.getInstance(context);
		// Two comma-separated slots in a fixed order: this app's key first, then 0. lastUpdateTime
		// and lastMsg follow the same order, for example appkeys "k1,0" with lastUpdateTime
		// "1500,0".
		String appkeys = cpInfo.getAppKey() + "," + "0";
		// Holds the uid, and every MessageStore lookup below is keyed by it.
		String loginName = userInfo.getUid();
		String appKey = cpInfo.getAppKey();

		StringBuffer sbTime = new StringBuffer();
		// When MessageStore has no entry for a slot, 0 is sent in that slot's place.
		if (ms.getMaxTime(loginName, appKey) == null) {
			sbTime.append(0L);
		} else {
			sbTime.append(ms.getMaxTime(loginName, appKey));
		}
		sbTime.append(",");
		if (ms.getMaxTime(loginName, "0") == null) {
			sbTime.append(0L);
		} else {
			sbTime.append(ms.getMaxTime(loginName, "0"));
		}

		// Built the same way as sbTime, so a user with no stored messages sends lastMsg "0,0".
		StringBuffer msglastId = new StringBuffer();
		if (ms.getMaxId(loginName, appKey) == null) {
			msglastId.append(0L);
		} else {
			msglastId.append(ms.getMaxId(loginName, appKey));
		}
		msglastId.append(",");
		if (ms.getMaxId(loginName, "0") == null) {
			msglastId.append(0L);
		} else {
			msglastId.append(ms.getMaxId(loginName, "0"));
		}

		try {
			jb.put("sessiontoken", userCenter.getSessionToken());
			jb.put("appkeys", appkeys);
			// The StringBuffers are stored as objects, and org.json serialises them through
			// toString, so the server receives plain strings such as "1500,0".
			jb.put("lastUpdateTime", sbTime);
			jb.put("lastMsg", msglastId);
		} catch (JSONException e) {
			LogUtil.error("JsonProtocol", "" + e);
		}

		return jb;
	}

	@Override
	public JSONObject buildExt() {
		return null;
	}

	@Override
	public String getActionName() {
		return "umsgather";
	}

	@Override
	public Object parseResponse(int resultCode, JSONObject response) {
		LogUtil.error("JsonProtocol", "---MSG----response-----" + response);
		if (resultCode == 200) {
			// notifyStatus(2) runs only after MsgControl has consumed the reply.
			MsgControl.getInstance(context).onMessagesReceived(response);
			if (ListenerManager.getInstance().getStatusListener() != null) {
				ListenerManager.getInstance().getStatusListener()
						.notifyStatus(2);
			}

		}
		return null;
	}

}
