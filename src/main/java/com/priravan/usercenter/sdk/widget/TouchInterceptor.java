/*
 * Hook that may claim a touch event, given in screen coordinates, before the layout's children see
 * it.
 */
package com.priravan.usercenter.sdk.widget;

import android.view.MotionEvent;

public interface TouchInterceptor {
    public abstract boolean shouldIntercept(MotionEvent event);
}
