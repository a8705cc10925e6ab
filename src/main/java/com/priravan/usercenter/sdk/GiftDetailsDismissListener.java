/*
 * Cancel button of the download dialog: only closes it.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class GiftDetailsDismissListener
  implements View.OnClickListener
{
  final GiftDetailsActivity activity;
  
  GiftDetailsDismissListener(GiftDetailsActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.downloadDialog.dismiss();
  }
}
