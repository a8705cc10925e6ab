/*
 * Routes a QQ bind request: a guide screen if checkVipWindow(1) passes, otherwise the bind window
 * with type 1.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;

class QqBindRedirect
  implements Runnable
{
  final GameChargeWebViewActivity.PayJsCallJava payJsCallJava;
  
  QqBindRedirect(GameChargeWebViewActivity.PayJsCallJava payJsCallJava)
  {
    this.payJsCallJava = payJsCallJava;
  }
  
  @Override
  public void run()
  {
    if (this.payJsCallJava.activity.checkVipWindow(1))
    {
      Intent intent = new Intent(this.payJsCallJava.activity, QQbindGuideActivity.class);
      this.payJsCallJava.activity.startActivity(intent);
      // The return keeps the bind window from opening as well as the guide.
      return;
    }
    this.payJsCallJava.activity.startBindWindow(this.payJsCallJava.activity, 1);
  }
}
