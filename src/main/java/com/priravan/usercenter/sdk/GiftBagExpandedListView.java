/*
 * Wraps a ListView so that it measures at full content height instead of scrolling inside a
 * limited height.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

class GiftBagExpandedListView
  extends ListView
{
  GiftBagExpandedListView(GiftBagActivity activity, Context context)
  {
    super(context);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Replacing the height spec with AT_MOST and a very large size lets the list lay out every
    // row, which suits a list placed inside another scrolling container.
    super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
  }
}
