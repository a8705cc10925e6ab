/*
 * Provides the game-currency recharge version of the charge web page. It fixes the pay type and
 * interface name, and builds the request message from the current time and session token. Both the
 * toolbar back action and the hardware Back key step back through web history before closing.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyChargeWebViewActivity extends GameChargeWebViewActivity {

	@Override
	public int paytype() {
		return 1;
	}

	/**
	 * 游戏币充值接口：torecharge。
	 */
	@Override
	public String getInterfaceName() {
		return "torecharge";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public JSONObject getMSG() {
		JSONObject msg = new JSONObject();
		// Both values go into one object; if a put fails, the error is logged and the partly
		// filled object is still returned.
		try {
			msg.put("time", getTime());
			msg.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());// 游戏会话凭证--sessiontoken
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return msg;
	}

	
	@SuppressLint("Override")
	@Override
	public View getMyActionBar() {
		return super.getMyActionBar();
	}

	
	@Override
	public void onNaviBack() {

		// Steps back in web history only while the web view is shown and has history; otherwise
		// the activity closes.
		if(mWebView.getVisibility() == View.VISIBLE && 
		        			mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			finish();
		}
	}
	
	/**
	 * 处理物理Back按键
	 */
	@Override
	public void onBackPressed() {
		
		onNaviBack();
	}
	
	
}
