package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

class GiftBagListView
  extends ListView
{
  GiftBagListView(GiftBagActivity paramGiftBagActivity, Context paramContext)
  {
    super(paramContext);
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // AT_MOST with a huge size makes the list measure every row, giving full height inside a
    // scrolling parent.
    super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
  }
}
