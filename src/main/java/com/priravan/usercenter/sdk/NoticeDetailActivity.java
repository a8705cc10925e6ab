/*
 * Web page that shows a notice's detail from the URL passed in the "content_url" extra. initIntent
 * stores that URL, getRequestURL returns it, and postWebView loads it into the base class's
 * WebView, adding an http scheme when none is given. The title comes from the "anzhi_title" extra
 * or falls back to a string resource. getMSG builds a JSON object with the time and session token
 * for the "toNoticeDetail" interface.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.priravan.usercenter.sdk.inter.SdkMarker;
import com.priravan.usercenter.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends BaseWebViewActivity {
	
	
	/**
	 * Static, so it is shared by every instance and holds the URL from the last initIntent call.
	 */
	private  static String contentUrl;
	
	
	@Override
	public String getActionTitle() {
		Intent i = getIntent();
		if (i.getStringExtra("anzhi_title") != null)
			return i.getStringExtra("anzhi_title");
		else
			return getString("anzhi_notice_detail");
	}
	
	@Override
	public View createView() {
		return super.createView();
	}
	
	@Override
	public SdkMarker getJsCallJavaInterface() {
		return new NoticeDetailJsCallJava(this);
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
		return "toNoticeDetail";
	}

	@Override
	public JSONObject getMSG() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("time", getTime());
			msg.put("sessiontoken", AnzhiUserCenter.getInstance()
					.getSessionToken());
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return msg;
	}
	
	@Override
	public void onNaviBack() {
		this.finish();
	}

	@Override
	public JSONObject getEXT() {
		return null;
	}
	
	@Override
	protected void postWebView() {
		LogUtil.debug("NoticeDetailActivity", "noticeDetailActivity postWebView");
		final WebView webView = getWebView();
		String url = getRequestURL();
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = "http://" + url;
		}
		// the query carries the session id, so it is left out of the log
		LogUtil.debug("NoticeDetailActivity", "WebView postUrl =" + url.split("\\?")[0]);
		webView.loadUrl(url);
	}
	
	@Override
	public String getToken() {
		return null;
	}

}
