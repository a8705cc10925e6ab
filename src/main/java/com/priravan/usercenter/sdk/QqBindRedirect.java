package com.priravan.usercenter.sdk;

import android.content.Intent;

class QqBindRedirect
  implements Runnable
{
  final GameChargeWebViewActivity.PayJsCallJava payJsCallJava;
  
  QqBindRedirect(GameChargeWebViewActivity.PayJsCallJava paramPayJsCallJava)
  {
    this.payJsCallJava = paramPayJsCallJava;
  }
  
  @Override
  public void run()
  {
    // checkVipWindow(1) picks the target: true opens QQbindGuideActivity, false calls
    // startBindWindow with the same argument 1.
    if (this.payJsCallJava.activity.checkVipWindow(1))
    {
      Intent localIntent = new Intent(this.payJsCallJava.activity, QQbindGuideActivity.class);
      this.payJsCallJava.activity.startActivity(localIntent);
      return;
    }
    this.payJsCallJava.activity.startBindWindow(this.payJsCallJava.activity, 1);
  }
}
