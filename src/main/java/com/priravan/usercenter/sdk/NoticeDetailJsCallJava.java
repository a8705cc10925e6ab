/*
 * Gives page script one call, Toast, which shows the message through the activity's showToast with
 * the short duration.
 */
package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.sdk.inter.SdkMarker;

/** JS bridge of the notice pages (NoticeDetailActivity, BigPtictureWebActivity). */
class NoticeDetailJsCallJava implements SdkMarker {
	final BaseActivity activity;

	NoticeDetailJsCallJava(BaseActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void Toast(String message){
		activity.showToast(message, Toast.LENGTH_SHORT);
	}
}
