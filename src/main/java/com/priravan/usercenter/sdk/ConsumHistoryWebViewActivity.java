/*
 * Consumption and recharge history screen. It posts to the path mweb with interfaceName
 * toConsumAndRecharge, so postWebView takes the interfaceName branch and the token never goes into
 * the URL. The session token travels inside msg instead, together with the time that getPostData
 * has just set.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumHistoryWebViewActivity extends BaseWebViewActivity {
	@Override
	public String getActionTitle() {
		return getString("anzhi_title_consum_history");
	}

	@Override
	public String getURL() {
		return "mweb";
	}

	@Override
	public String getInterfaceName() {
		return "toConsumAndRecharge";
	}

	@Override
	public void initIntent(Intent intent) {

	}

	@Override
	public JSONObject getMSG() {
		JSONObject postData = new JSONObject();
		try {
			postData.put("time", getTime());			
			postData.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return postData;
	}

	@Override
	public JSONObject getEXT() {
		// A null value leaves "ext" out of the body.
		return null;
	}

	@Override
	protected boolean isService() {
		return true;
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new ConsumHistoryJsCallJava(this);
	}

	@Override
	public String getToken() {
		return null;
	}
}
