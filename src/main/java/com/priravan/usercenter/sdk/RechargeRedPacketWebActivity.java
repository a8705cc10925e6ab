/*
 * Opens the user's gift-coupon page in a web view by supplying the hooks that BaseWebViewActivity
 * reads. It gives a fixed title, page key and interface name, and a message JSON with the current
 * time and session token. It also provides a JavaScript bridge through which the page can trigger
 * login or show a toast. The other hooks return null, and initIntent reads nothing from the
 * intent.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的礼券 web 页面
 * 
 */

public class RechargeRedPacketWebActivity extends BaseWebViewActivity {
	/**
	 * The tag holds the pay URL from ServerConfig, read once when the class loads.
	 */
	private static final String TAG = ServerConfig.getPayUrl();

	@Override
	public void initIntent(Intent intent) {
	}

	@Override
	public String getActionTitle() {
		return "我的礼券";
	}

	@Override
	public String getURL() {
		return "mweb";
	}

	@Override
	public String getInterfaceName() {
		return "toMyredbag";
	}

	@Override
	public JSONObject getMSG() {
		JSONObject json = new JSONObject();
		// If a put fails, the error is logged and the object is returned without the remaining
		// fields.
		try {
			json.put("time", getTime());
			json.put("sessiontoken", AnzhiUserCenter.getInstance().getSessionToken());
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return json;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		// Only methods marked @JavascriptInterface can be called from page script on current
		// Android versions; resLogin passes its argument to login, and Toast shows the given text
		// briefly.
		return new SdkMarker() {
			@JavascriptInterface
			public void resLogin(String para) {
				login(para);
			}

			@JavascriptInterface
			public void Toast(String para) {
				Toast.makeText(RechargeRedPacketWebActivity.this, para, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

	@Override
	public String getToken() {
		return null;

	}

}
