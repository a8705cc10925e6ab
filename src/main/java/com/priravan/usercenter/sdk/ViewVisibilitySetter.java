package com.priravan.usercenter.sdk;

import android.view.View;

class ViewVisibilitySetter
  implements Runnable
{
  private final View view;
  private final boolean visible;
  
  ViewVisibilitySetter(GiftBagActivity paramGiftBagActivity, View paramView, boolean paramBoolean)
  {
    this.view = paramView;
    this.visible = paramBoolean;
  }
  
  @Override
  public void run()
  {
    View localView = this.view;
    // false uses GONE (8), not INVISIBLE, so the hidden view also gives up its layout space.
    localView.setVisibility(this.visible ? 0 : 8);
  }
}
