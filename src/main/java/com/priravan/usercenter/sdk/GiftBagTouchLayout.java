/*
 * Decides, touch by touch, whether the parent may intercept the gesture. The down point is stored
 * in the activity's downX and downY, and later moves compare against it. The dominant axis picks
 * the outcome.
 */
package com.priravan.usercenter.sdk;

import android.view.MotionEvent;

import com.priravan.usercenter.sdk.widget.SlideLayout;

class GiftBagTouchLayout
  extends SlideLayout
{
  final GiftBagActivity activity;
  
  GiftBagTouchLayout(GiftBagActivity activity, BaseActivity baseActivity)
  {
    super(baseActivity);
    this.activity = activity;
  }
  
  // horizontal drags are left to the parent, vertical ones stay here
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      this.activity.downX = event.getX();
      this.activity.downY = event.getY();
      // Claiming the gesture on down keeps the parent from intercepting before the direction is
      // known.
      getParent().requestDisallowInterceptTouchEvent(true);
      break;
    case MotionEvent.ACTION_UP: 
      // Example: a move of 30 px across and 10 px down is mostly horizontal, so the parent may
      // take it over; at 10 across and 30 down this view keeps it. Equal distances count as
      // vertical.
      if (Math.abs(event.getX() - this.activity.downX) > Math.abs(event.getY() - this.activity.downY))
      {
        getParent().requestDisallowInterceptTouchEvent(false);
        break;
      }
      getParent().requestDisallowInterceptTouchEvent(true);
      break;
    case MotionEvent.ACTION_MOVE: 
      if (Math.abs(event.getX() - this.activity.downX) > Math.abs(event.getY() - this.activity.downY))
      {
        getParent().requestDisallowInterceptTouchEvent(false);
        break;
      }
      getParent().requestDisallowInterceptTouchEvent(true);
      break;
    case MotionEvent.ACTION_CANCEL: 
      // On cancel the parent is released so the next gesture starts unblocked.
      getParent().requestDisallowInterceptTouchEvent(false);
      break;
    default: 
      break;
    }
    // The event is always forwarded after the flag is set; this method never consumes it itself.
    return super.dispatchTouchEvent(event);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    // Interception is left to SlideLayout unchanged.
    return super.onInterceptTouchEvent(event);
  }
}
