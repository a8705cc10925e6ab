package com.priravan.usercenter.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priravan.usercenter.sdk.util.LogUtil;

class GameChargeWebViewActivity$SendMessageReceiver extends BroadcastReceiver
{
  final GameChargeWebViewActivity activity;

  GameChargeWebViewActivity$SendMessageReceiver(GameChargeWebViewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    LogUtil.error("GameChargeWebViewActivity", "SendMessageReceiver:" + intent.getAction());
    this.activity.receiverTriggered = true;
    if ("ucenter.action.SEND_MESSAGE_RESULT".equals(intent.getAction()))
    {
      int resultCode = getResultCode();
      LogUtil.error("GameChargeWebViewActivity", "SendMessageReceiver result:" + resultCode);
      LogUtil.error("GameChargeWebViewActivity", "SendMessageReceiver mCallbackInfoMethod:" + this.activity.callbackMethod);
      if (resultCode == -1)
        this.activity.getWebView().loadUrl("javascript:" + this.activity.callbackMethod + "('1')");
      else
        this.activity.getWebView().loadUrl("javascript:" + this.activity.callbackMethod + "('0')");
      this.activity.sendMessage(17);
    }
  }
}
