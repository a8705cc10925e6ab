package com.priravan.usercenter.sdk;

import android.net.Uri;
import android.webkit.ValueCallback;

public class AnzhiGameBbsActivity$MyWebChromeClient extends WebChromeHandler {
	final AnzhiGameBbsActivity activity;
	
	public AnzhiGameBbsActivity$MyWebChromeClient(AnzhiGameBbsActivity activity) {
		super(activity);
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
}
