package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.priravan.usercenter.device.AppVersionChecker;
import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;
import com.priravan.usercenter.sdk.inter.AnzhiCallback;
import com.priravan.usercenter.sdk.util.JsonBuilder;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.SystemUtils;
import com.paytend.safepayplug.WXpay;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

class GameChargeWebViewActivity$PayJsCallJava
  implements AbstractJsCallJava
{
  final GameChargeWebViewActivity activity;

  GameChargeWebViewActivity$PayJsCallJava(GameChargeWebViewActivity activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public void orderResult(String payType, String orderId, String price, String code, String merchantInfo, String time)
  {
    LogUtil.error("GameChargeWebViewActivity", "payType = " + payType + " orderId = " + orderId + " price " + price + " code " + code + " time " + time);
    // 页面状态码转换为回调状态码：1 -> 200，2/3 -> 201，其余原样
    String state = "1".equals(code) ? "200" : !"3".equals(code) && !"2".equals(code) ? code : "201";
    AnzhiCallback callback = AnzhiUserCenter.getInstance().getCallback();
    String result = JsonBuilder.buildPayResult(payType, orderId, price, state, merchantInfo, time);
    if (callback != null)
    {
      try
      {
        callback.onCallback(AnzhiUserCenter.getInstance().getCPInfo(), result);
      }
      catch (Exception e)
      {
        LogUtil.error("", e);
      }
    }
  }

  @JavascriptInterface
  public void setKeyBackState(int state)
  {
    this.activity.keyBackState = state;
  }

  @JavascriptInterface
  @SuppressLint({"NewApi"})
  public void sendMessage(String phone, String content, String callback, String opType)
  {
    this.activity.callbackMethod = callback;
    int operator = SystemUtils.getOperatorType(this.activity);
    LogUtil.error("anzhi_MsgInfo", "sendMessage type:" + opType + ",op:" + operator + "," + this.activity.callbackMethod);
    LogUtil.error("anzhi_MsgInfo", "sendMessage channelNumber:" + phone + ",content:" + content);
    if ((operator == 0) || (operator != Integer.parseInt(opType)))
    {
      this.activity.sendMessage(13);
      return;
    }
    SmsManager smsManager = SmsManager.getDefault();
    Intent sentIntent = new Intent("ucenter.action.SEND_MESSAGE_RESULT");
    PendingIntent sentPendingIntent = PendingIntent.getBroadcast(this.activity, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
    smsManager.sendTextMessage(phone, null, content, sentPendingIntent, null);
    BackgroundTaskQueue.execute(new PayTimeoutWatchdog(this));
  }

  @JavascriptInterface
  @SuppressLint({"NewApi"})
  public void sendMessage(String phone, String content, String callback, String opType, String secondContent, String reserved1, String reserved2)
  {
    this.activity.callbackMethod = callback;
    int operator = SystemUtils.getOperatorType(this.activity);
    LogUtil.error("GameChargeWebViewActivity", "sendMessage type:" + opType + ",op:" + operator + "," + this.activity.callbackMethod);
    LogUtil.error("GameChargeWebViewActivity", "sendMessage channelNumber:" + phone + ",content:" + content);
    LogUtil.error("GameChargeWebViewActivity", "sendMessage channelNumber:" + phone + ",content:" + secondContent);
    if ((operator == 0) || (operator != Integer.parseInt(opType)))
    {
      this.activity.sendMessage(13);
      return;
    }
    this.activity.sendMessage(16);
    SmsManager smsManager = SmsManager.getDefault();
    Intent sentIntent = new Intent("ucenter.action.SEND_MESSAGE_RESULT");
    PendingIntent sentPendingIntent = PendingIntent.getBroadcast(this.activity, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
    smsManager.sendTextMessage(phone, null, content, sentPendingIntent, null);
    BackgroundTaskQueue.execute(new PayTimeoutWatcher(this));
  }

  @JavascriptInterface
  public void pay(String payType, String orderJson, String merchantInfo, String extraInfo, String reserved, int payChannel)
  {
    LogUtil.error("GameChargeWebViewActivity", "payType = " + payType + "payChannel" + payChannel);
    if (payChannel == 9)
    {
      this.activity.payMerchantInfo = merchantInfo;
      this.activity.payExtra = extraInfo;
      this.activity.sendMessage(23);
      UPPayAssistEx.startPayByJAR(GameChargeWebViewActivity.sActivity, PayActivity.class, null, null, orderJson, "00");
      return;
    }
    if (payChannel == 16)
    {
      this.activity.sendMessage(11, orderJson);
      return;
    }
  }

  @JavascriptInterface
  public void pay(String payType, String orderJson, String merchantInfo, String extraInfo, String reserved, int payChannel, String callback)
  {
    LogUtil.error("GameChargeWebViewActivity", "payType = " + payType + "payChannel" + payChannel);
    LogUtil.error("GameChargeWebViewActivity", "json = " + orderJson);
    if (payChannel == 9)
    {
      if (this.activity.payAllowed)
      {
        this.activity.payAllowed = false;
        this.activity.callbackMethod = callback;
        this.activity.payMerchantInfo = merchantInfo;
        this.activity.payExtra = extraInfo;
        this.activity.sendMessage(23);
        UPPayAssistEx.startPayByJAR(GameChargeWebViewActivity.sActivity, PayActivity.class, null, null, orderJson, "00");
      }
    }
    else if (payChannel == 17)
    {
      if (this.activity.payAllowed)
      {
        this.activity.payAllowed = false;
        this.activity.callbackMethod = callback;
        this.activity.sendMessage(10, orderJson);
      }
    }
    else if (payChannel == 16)
    {
      if (!AppVersionChecker.getInstance(this.activity).hasPackage("com.tencent.mm"))
        this.activity.showToast("您尚未安装微信，请安装后重试", 0);
      else if (!AppVersionChecker.getInstance(this.activity).checkVersion("com.tencent.mm", 520, true))
        this.activity.showToast("您安装的微信版本过低", 0);
      else if (this.activity.payAllowed)
      {
        this.activity.payAllowed = false;
        this.activity.callbackMethod = callback;
        this.activity.sendMessage(11, orderJson);
      }
    }
    else if ((payChannel == 20) && (this.activity.payAllowed))
    {
      this.activity.payAllowed = false;
      if (!AppVersionChecker.getInstance(this.activity).hasPackage("com.paytend.safepay"))
      {
        this.activity.showToast("您尚未安装聚财通安全支付，请安装后重试", 0);
        try
        {
          if (this.activity.prepareWxPayApk())
          {
            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.addFlags(268435456);
            installIntent.setDataAndType(Uri.parse("file://" + this.activity.apkSavePath + "/PaytendSafePay.apk"), "application/vnd.android.package-archive");
            this.activity.startActivity(installIntent);
          }
          else
          {
            Toast.makeText(this.activity, "请安装聚财通安全支付", 0).show();
          }
        }
        catch (Exception e)
        {
          Toast.makeText(this.activity, "请安装聚财通安全支付", 0).show();
        }
      }
      this.activity.callbackMethod = callback;
      String decoded = Uri.decode(orderJson);
      try
      {
        JSONObject json = new JSONObject(decoded);
        String body = json.optString("body");
        String merchantId = json.optString("merchantId");
        String outTradeNo = json.optString("out_trade_no");
        String sign = json.optString("sign");
        String notifyUrl = json.optString("sub_mch_notify_url");
        String totalFee = json.optString("total_fee");
        String nonceStr = json.optString("nonce_str");
        WXpay.getWxpay(this.activity).Start(merchantId, outTradeNo, totalFee, notifyUrl, body, nonceStr, sign);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }

  @JavascriptInterface
  public void go(String value)
  {
    if (("1".equals(value)) || ("2".equals(value)))
    {
      GameChargeWebViewActivity.logoutfinishAll();
      startOtherActivity();
      return;
    }
    if ("3".equals(value))
    {
      Intent intent = new Intent(this.activity, CurrencyChargeWebViewActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
    }
  }

  @JavascriptInterface
  public void closeback()
  {
  }

  @JavascriptInterface
  public void goRecharge()
  {
    Intent intent = new Intent(this.activity, CurrencyChargeWebViewActivity.class);
    this.activity.startActivity(intent);
    this.activity.finish();
  }

  @JavascriptInterface
  public void Toast(String message)
  {
    this.activity.showToast(message, 0);
  }

  @JavascriptInterface
  public void resLogin(String userInfo)
  {
    this.activity.login(userInfo);
  }

  private void startOtherActivity()
  {
    BackgroundTaskQueue.execute(new QqBindRedirect(this));
  }
}
