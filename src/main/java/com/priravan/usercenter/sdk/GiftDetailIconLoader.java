/*
 * Downloads the gift icon into iconBitmap and posts message 2 once a bitmap is available.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.callback.HttpEngine;

class GiftDetailIconLoader
  implements Runnable
{
  final GiftDetailActivity activity;
  
  GiftDetailIconLoader(GiftDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.iconBitmap = HttpEngine.getInstance(this.activity)
      .downloadBitmap(this.activity.giftInfo.getIconUrl());
    // A null download sends no message, so the shown icon is left as it was.
    if (this.activity.iconBitmap != null) {
      this.activity.sendMessage(2);
    }
  }
}
