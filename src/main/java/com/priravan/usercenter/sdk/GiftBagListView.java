/*
 * Wraps a ListView so that it expands to its full content height; it is the same as
 * GiftBagExpandedListView.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

class GiftBagListView
  extends ListView
{
  GiftBagListView(GiftBagActivity activity, Context context)
  {
    super(context);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // AT_MOST with a very large height lets every row be measured, so the list does not scroll on
    // its own.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
  }
}
