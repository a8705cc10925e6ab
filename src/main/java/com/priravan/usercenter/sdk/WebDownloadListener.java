/*
 * Passes every download the page starts to ApkDownloader.openUrl, whatever its MIME type or size.
 * Only the URL is used; the user agent and other headers are dropped.
 */
package com.priravan.usercenter.sdk;

import android.webkit.DownloadListener;

import com.priravan.usercenter.sdk.control.ApkDownloader;

/**
 * Hands a download that a web screen's page starts to the system (ApkDownloader.openUrl).
 */
class WebDownloadListener implements DownloadListener {
	final BaseWebViewActivity activity;

	WebDownloadListener(BaseWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// The WebView fetches nothing itself when a DownloadListener is set, so whatever openUrl
		// does is the whole download.
		ApkDownloader.getInstance(activity).openUrl(url);
	}
}
