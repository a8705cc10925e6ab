/*
 * Web page for third-party login, loaded from the open-login base URL with path "qq". It uses no
 * cache and has JavaScript and DOM storage enabled. The page calls QQLoginJsCallJava, which on
 * success stores the user data and sends message 1. onHandlerMessage then runs LoginHelper's
 * success path with code 200 and closes all login screens. Back, whether from the key or the
 * navigation bar, only closes this page.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.ServerConfig;

import org.json.JSONObject;

public class OpenLoginforQQActivity extends BaseWebViewActivity {

	/**
	 * Evaluated once when the class initializes. The Weibo subclass shares the same value.
	 */
	private static final String requestUrl = ServerConfig.getOpenLoginUrl();

	@Override
	public void initIntent(Intent intent) {

	}

	@Override
	public String getURL() {
		return "qq";
	}

	@Override
	public String getRequestURL() {
		return requestUrl;
	}

	@Override
	public String getInterfaceName() {
		return null;
	}

	@Override
	public JSONObject getMSG() {
		return null;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new QQLoginJsCallJava(this);
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public String getActionTitle() {
		setActionVisibility(true);
		mIbPayClose.setVisibility(View.GONE);
		return "QQ登录";
	}

	@Override
	protected void settingWeb(WebSettings websetting) {
		websetting.setJavaScriptEnabled(true);
		websetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		websetting.setJavaScriptCanOpenWindowsAutomatically(true);
		websetting.setDefaultTextEncodingName("UTF-8");
		websetting.setDomStorageEnabled(true);
		websetting.setLoadWithOverviewMode(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so only onNaviBack runs and the page closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onNaviBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNaviBack() {
		OpenLoginforQQActivity.this.finish();
	}
	
	@Override
	public void onHandlerMessage(Message message) {
		
		super.onHandlerMessage(message);
		
		switch (message.what) {
		// Sent by QQLoginJsCallJava.authlogin once the decrypted user data has been stored.
		case 1:
			new LoginHelper(OpenLoginforQQActivity.this).onLoginSuccess(200,
					null);
			logoutfinishAll();
			break;
		default:
			break;
		}
	
	}

	@Override
	protected String getActivityTag() {
		return null;
	}

}
