/*
 * Hooks two WebViewClient events into BaseWebViewActivity. Every page start makes mProgressBar
 * visible, which WebChromeHandler later hides. A reported load error sends its description to
 * redirectNotFoundPage.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page client of BaseWebViewActivity: shows the top progress bar while a page loads (the chrome
 * client moves and hides it) and sends a load error to redirectNotFoundPage.
 */
public class WebPageClient extends WebViewClient {
	final BaseWebViewActivity activity;

	public WebPageClient(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// super runs first; the bar is shown anew for every navigation, including redirects.
		super.onPageStarted(view, url, favicon);
		activity.mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// errorCode and failingUrl are not used; only the description reaches the activity.
		activity.redirectNotFoundPage(description);
	}
}
