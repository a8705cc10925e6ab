package com.priravan.usercenter.sdk;

import android.view.View;

class GiftDetailsDismissListener
  implements View.OnClickListener
{
  final GiftDetailsActivity activity;
  
  GiftDetailsDismissListener(GiftDetailsActivity paramGiftDetailsActivity)
  {
    this.activity = paramGiftDetailsActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Only closes the dialog; no download starts from this button.
    this.activity.downloadDialog.dismiss();
  }
}
