/*
 * Delivers a finished image load to its listener on the thread whose Looper the handler was
 * created on. It passes message.obj, which is null when loading failed, along with the requested
 * URL.
 */
package com.priravan.usercenter.sdk.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
    final AsyncImageLoader loader;

    private final ImageLoadListener listener;

    private final String imageUrl;

    ImageLoadHandler(AsyncImageLoader loader, ImageLoadListener listener, String imageUrl) {
        this.loader = loader;
        this.listener = listener;
        this.imageUrl = imageUrl;
    }

    @Override
    public void handleMessage(Message message) {
        if (listener != null) {
            listener.imageLoaded((Drawable) message.obj, imageUrl);
        }
    }
}
