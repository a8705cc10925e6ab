package com.priravan.usercenter.sdk;

import android.view.View;

class GiftDetailsConfirmListener
  implements View.OnClickListener
{
  final GiftDetailsActivity activity;
  
  GiftDetailsConfirmListener(GiftDetailsActivity paramGiftDetailsActivity)
  {
    this.activity = paramGiftDetailsActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The download starts from the current giftbagInfo before the dialog is dismissed.
    this.activity.startDownload(this.activity.giftbagInfo);
    this.activity.downloadDialog.dismiss();
  }
}
