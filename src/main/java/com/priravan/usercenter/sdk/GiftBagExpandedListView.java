package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

class GiftBagExpandedListView
  extends ListView
{
  GiftBagExpandedListView(GiftBagActivity paramGiftBagActivity, Context paramContext)
  {
    super(paramContext);
  }
  
  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Measures all rows (AT_MOST with a huge size), so the list never scrolls itself and takes
    // full height.
    super.onMeasure(paramInt1, View.MeasureSpec.makeMeasureSpec(536870911, Integer.MIN_VALUE));
  }
}
