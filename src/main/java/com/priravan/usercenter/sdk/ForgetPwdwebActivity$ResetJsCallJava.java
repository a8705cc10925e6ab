package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.priravan.usercenter.sdk.inter.SdkMarker;

final class ForgetPwdwebActivity$ResetJsCallJava implements SdkMarker
{
    final ForgetPwdwebActivity activity;

    ForgetPwdwebActivity$ResetJsCallJava(ForgetPwdwebActivity forgetPwdwebActivity)
    {
        this.activity = forgetPwdwebActivity;
    }

    @JavascriptInterface
    public void resetPasswordSuccess()
    {
        this.activity.finish();
    }

    @JavascriptInterface
    public void resetPasswordSuccess(String token, String message)
    {
        ForgetPwdwebActivity.logoutfinishAll();
        Intent loginIntent = new Intent(this.activity, NewLoginActivity.class);
        this.activity.startActivity(loginIntent);
        this.activity.showToast(message, 0);
    }

    @JavascriptInterface
    public void removeLoginName(String loginName)
    {
    }
}
