/*
 * Download-dialog confirm button: starts downloading for the current giftInfo, then closes the
 * dialog.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class GiftDetailConfirmListener
  implements View.OnClickListener
{
  final GiftDetailActivity activity;
  
  GiftDetailConfirmListener(GiftDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.startDownload(this.activity.giftInfo);
    this.activity.downloadDialog.dismiss();
  }
}
