package com.priravan.usercenter.sdk;

import android.view.View;

class ViewVisibilitySetter
  implements Runnable
{
  private final View view;
  private final boolean visible;
  
  ViewVisibilitySetter(GiftBagActivity activity, View view, boolean visible)
  {
    this.view = view;
    this.visible = visible;
  }
  
  @Override
  public void run()
  {
    // false uses GONE, not INVISIBLE, so the hidden view also gives up its layout space.
    this.view.setVisibility(this.visible ? View.VISIBLE : View.GONE);
  }
}
