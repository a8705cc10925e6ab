package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

class NoticeDetailJsCallJava implements SdkMarker {

	final NoticeDetailActivity activity;

	NoticeDetailJsCallJava(NoticeDetailActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void Toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}


}
