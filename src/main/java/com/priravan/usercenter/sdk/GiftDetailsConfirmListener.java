/*
 * Confirm button of the download dialog: starts the download for giftbagInfo and closes the
 * dialog.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class GiftDetailsConfirmListener
  implements View.OnClickListener
{
  final GiftDetailsActivity activity;
  
  GiftDetailsConfirmListener(GiftDetailsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.startDownload(this.activity.giftbagInfo);
    this.activity.downloadDialog.dismiss();
  }
}
