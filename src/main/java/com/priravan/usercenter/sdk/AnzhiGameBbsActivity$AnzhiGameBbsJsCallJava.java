package com.priravan.usercenter.sdk;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.sdk.inter.SdkMarker;

class AnzhiGameBbsActivity$AnzhiGameBbsJsCallJava implements
		SdkMarker {
	final AnzhiGameBbsActivity activity;
	AnzhiGameBbsActivity$AnzhiGameBbsJsCallJava(AnzhiGameBbsActivity activity){
		this.activity = activity;
	}
	@JavascriptInterface
	public void Toast(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	// 调用登录界面
	@JavascriptInterface
	public void resLogin(String str) {
		activity.login(str);
	}

}
