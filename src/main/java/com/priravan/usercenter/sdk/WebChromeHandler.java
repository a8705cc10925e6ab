/*
 * Forwards WebView browser events to BaseWebViewActivity. Each onJsCall* method is asked first; a
 * false answer falls back to WebChromeClient's default handling. Below 100, progress only moves
 * mProgressBar. At 100, ChromeProgressHideRunnable is posted to run 500 ms later.
 * WebPageClient.onPageStarted shows the bar again for the next page.
 */
package com.priravan.usercenter.sdk;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The chrome client of BaseWebViewActivity: moves the top progress bar and hides it half a second
 * after the page is loaded, hands the page's JS dialogs to the activity (the WebView's own dialogs
 * when it leaves them) and its title to changeTitle.
 */
public class WebChromeHandler extends WebChromeClient {
	final BaseWebViewActivity activity;

	public WebChromeHandler(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress < 100) {
			// Only the bar's value changes here; its visibility belongs to onPageStarted and the
			// delayed hide.
			activity.mProgressBar.setProgress(progress);
		} else {
			activity.postDelayed(new ChromeProgressHideRunnable(this), 500);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// The activity title follows the page's own title.
		activity.changeTitle(title);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		// True tells the WebView that the activity took the dialog and will itself answer result,
		// for example through JsConfirmCancelListener.
		return activity.onJsCallConfirm(view, url, message, result) ? true
				: super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		// Same hand-off as confirm: false lets WebChromeClient handle the alert.
		return activity.onJsCallAlert(view, url, message, result) ? true : super
				.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {

		// The prompt's JsPromptResult also carries the text the user typed when the activity
		// confirms it.
		return activity.onJsCallPrompt(view, url, message, defaultValue, result) ? true
				: super.onJsPrompt(view, url, message, defaultValue, result);

	}
}
