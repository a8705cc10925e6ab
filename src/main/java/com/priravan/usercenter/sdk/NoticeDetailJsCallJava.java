package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;

class NoticeDetailJsCallJava implements SdkMarker {
	final BigPtictureWebActivity  activity;

	NoticeDetailJsCallJava(BigPtictureWebActivity  activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void Toast(String Msg){
		activity.showToast(Msg, 0);
	}
}
