package com.priravan.usercenter.sdk;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AnzhiGameBbsActivity$MyWebChromeClient extends WebChromeClient {
	final AnzhiGameBbsActivity activity;
	
	public AnzhiGameBbsActivity$MyWebChromeClient(AnzhiGameBbsActivity activity) {
		super();
		this.activity = activity;
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadFile,
			String acceptType) {
		activity.uploadCallback = uploadFile;
		activity.handler.sendEmptyMessage(2);
	}

	
	public void openFileChooser(ValueCallback<Uri> uploadFile) {
		openFileChooser(uploadFile, "");
	}

	
	public void openFileChooser(ValueCallback<Uri> uploadFile,
			String acceptType, String capture) {
		openFileChooser(uploadFile, acceptType);
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		if (progress < 100) {
			activity.mProgress.setProgress(progress);
		} else {
			activity.postDelayed(new ChromeProgressHideRunnable(this), 500);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		return activity.onJsCallConfirm(view, url, message, result) ? true
				: super.onJsConfirm(view, url, message, result);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		return activity.onJsCallAlert(view, url, message, result) ? true : super
				.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {

		return activity.onJsCallPrompt(view, url, message, defaultValue, result) ? true
				: super.onJsPrompt(view, url, message, defaultValue, result);

	}
}
