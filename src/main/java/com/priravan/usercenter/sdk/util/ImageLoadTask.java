/*
 * Runs one image load off the calling thread and hands the result back through a Handler. A
 * successful load goes into the loader's cache before it is posted. An IOException is logged and
 * posted as a null drawable, so the listener still hears back.
 */
package com.priravan.usercenter.sdk.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.lang.ref.SoftReference;

class ImageLoadTask implements Runnable {

    final AsyncImageLoader loader;

    private final String imageUrl;

    private final Handler handler;

    ImageLoadTask(AsyncImageLoader loader, String imageUrl, Handler handler) {
        this.loader = loader;
        this.imageUrl = imageUrl;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Drawable drawable = loader.loadDrawable(imageUrl);

            if (drawable != null) {
                loader.cache.put(imageUrl, new SoftReference(drawable));
            }

            handler.obtainMessage(0, drawable).sendToTarget();
        } catch (IOException e) {
            LogUtil.error("AsyncImageLoader", e);
            handler.obtainMessage(0, null).sendToTarget();
        }
    }
}
