/*
 * Download-dialog cancel button: closes the dialog without starting anything.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class GiftDetailDismissListener
  implements View.OnClickListener
{
  final GiftDetailActivity activity;
  
  GiftDetailDismissListener(GiftDetailActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.downloadDialog.dismiss();
  }
}
