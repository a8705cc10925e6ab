/*
 * Payment timeout like PayTimeoutWatchdog, except that after 50 s it sends message 17 as well as
 * KEY_SEND_FAIL.
 */
package com.priravan.usercenter.sdk;

class PayTimeoutWatcher
  implements Runnable
{
  final GameChargeWebViewActivity.PayJsCallJava payJsCallJava;
  
  PayTimeoutWatcher(GameChargeWebViewActivity.PayJsCallJava payJsCallJava)
  {
    this.payJsCallJava = payJsCallJava;
  }
  
  @Override
  public void run()
  {
    try
    {
      Thread.sleep(50000L);
      // after the wait, notify the page unless a result has arrived meanwhile
      if ((this.payJsCallJava.activity.mWebView != null) && (!this.payJsCallJava.activity.receiverTriggered)) {
        this.payJsCallJava.activity.sendMessage(GameChargeWebViewActivity.KEY_SEND_FAIL);
        // Sent right after KEY_SEND_FAIL, in that order, under the same condition.
        this.payJsCallJava.activity.sendMessage(17);
      }
    }
    catch (Exception e)
    {
      // An interrupt ends the wait early; no message is sent.
      e.printStackTrace();
    }
  }
}
