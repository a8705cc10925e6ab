package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

class GiftDetailsNoopListener
  implements DialogInterface.OnClickListener
{
  /**
   * Holds no state; the activity argument is not kept.
   */
  GiftDetailsNoopListener(GiftDetailsActivity activity) {}
  
  // the click only closes the dialog
  @Override
  public void onClick(DialogInterface dialog, int which) {}
}
