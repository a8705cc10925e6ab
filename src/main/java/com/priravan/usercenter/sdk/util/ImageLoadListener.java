/*
 * Callback for AsyncImageLoader; the drawable is null when the load failed.
 */
package com.priravan.usercenter.sdk.util;

import android.graphics.drawable.Drawable;

public interface ImageLoadListener {

    public void imageLoaded(Drawable drawable, String imageUrl);
}
