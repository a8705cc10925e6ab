package com.priravan.usercenter.sdk;

import android.view.View;

class GiftDetailDismissListener
  implements View.OnClickListener
{
  final GiftDetailActivity activity;
  
  GiftDetailDismissListener(GiftDetailActivity paramGiftDetailActivity)
  {
    this.activity = paramGiftDetailActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Only closes the dialog; no download starts from this button.
    this.activity.downloadDialog.dismiss();
  }
}
