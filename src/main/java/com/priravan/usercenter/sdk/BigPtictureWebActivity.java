/*
 * Shows one page whose address comes from the intent's content_url extra. It loads the page with a
 * plain GET, because its postWebView replaces the base class's encrypted POST. Page script gets
 * the notice bridge, Back always closes the screen, and zoom is enabled.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BigPtictureWebActivity extends BaseWebViewActivity {
	/**
	 * Static, so every instance sees the value stored by the most recent initIntent.
	 */
	private static String contentUrl;

	@Override
	public String getActionTitle() {
		return getString("anzhi_notice_detail");
	}

	@Override
	public View createView() {
		View view = super.createView();
		setActionVisibility(false);
		return view;
	}

	@Override
	public void initIntent(Intent intent) {
		contentUrl = intent.getStringExtra("content_url");
	}

	@Override
	public String getURL() {
		return null;
	}

	@Override
	public String getRequestURL() {
		return contentUrl;
	}

	@Override
	public String getInterfaceName() {
		return null;
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void settingWeb(WebSettings settings) {
		// Uses the same settings object that createView passes in as settings; zoom is switched on
		// before the base settings are applied.
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		super.settingWeb(settings);
	}

	/**
	 * Only used through getPostData, which this class's postWebView never calls.
	 */
	@Override
	public JSONObject getMSG() {
		JSONObject postData = new JSONObject();
		try {
			postData.put("time", getTime());
			postData.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return postData;
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}

	@Override
	public void onNaviBack() {
		// Closes at once and ignores the page history, unlike the base class.
		finish();
	}

	@Override
	protected void postWebView() {
		LogUtil.error("NoticeDetailActivity", "noticeDetailActivity postWebView");

		String purl = getRequestURL();
		if (purl != null && !purl.startsWith("http://") && !purl.startsWith("https://")) {
			purl = "http://" + purl;
		}

		LogUtil.error("NoticeDetailActivity", "WebView postUrl =" + purl);

		mWebView.loadUrl(purl);
	}

	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new NoticeDetailJsCallJava(this);
	}

	@Override
	public String getToken() {
		return null;
	}
}
