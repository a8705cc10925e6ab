/*
 * Downloads the gift icon, using giftbagInfo's getGiftIcon, into iconBitmap and posts message 2
 * only for a non-null bitmap.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.callback.HttpEngine;

class GiftDetailsIconLoader
  implements Runnable
{
  final GiftDetailsActivity activity;
  
  GiftDetailsIconLoader(GiftDetailsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.iconBitmap = HttpEngine.getInstance(this.activity)
      .downloadBitmap(this.activity.giftbagInfo.getGiftIcon());
    if (this.activity.iconBitmap != null) {
      this.activity.sendMessage(2);
    }
  }
}
