package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.inter.SdkMarker;

final class FeedbackWebViewActivity$FeedbackJsCallJava implements SdkMarker
{
    final FeedbackWebViewActivity activity;

    FeedbackWebViewActivity$FeedbackJsCallJava(FeedbackWebViewActivity activity)
    {
        this.activity = activity;
    }

    @JavascriptInterface
    public void calltel(String number)
    {
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
        intent.setFlags(268435456);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void Toast(String message)
    {
        this.activity.showToast(message, 0);
    }

    @JavascriptInterface
    public void startFeedbackDetail(String info)
    {
        this.activity.post(new FeedbackTitleTask(this, info));
    }
}
