/*
 * Loads images by URL for display, answering from an in-memory map of soft references when it can
 * and otherwise fetching in the background. loadImage either returns a cached Drawable at once, or
 * returns null and queues an ImageLoadTask on BackgroundTaskQueue. The task calls loadDrawable,
 * stores the result in cache and posts it to an ImageLoadHandler. That handler calls the listener
 * on the thread that called loadImage. When there is enough external storage, loadDrawable also
 * keeps a copy of each image in a folder, named by the URL's hash.
 */
package com.priravan.usercenter.sdk.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;

import com.priravan.usercenter.sdk.control.BackgroundTaskQueue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
    // 软引用，缓存图片
    HashMap cache = new HashMap();

    public AsyncImageLoader() {
    }

    @SuppressLint("HandlerLeak")
    public Drawable loadImage(String url, ImageLoadListener listener) {
        // A key whose reference has already been cleared falls through, and the image is loaded
        // again.
        if (cache.containsKey(url)) {
            SoftReference reference = (SoftReference) cache.get(url);
            Drawable drawable = (Drawable) reference.get();
            if (drawable != null) {
                LogUtil.error("AsyncImageLoader", "加载从内存中");
                return drawable;
            }
        }

        // Handler's default constructor binds it to the calling thread's Looper. loadImage must
        // therefore run on a thread that has one, such as the main thread, and the callback
        // arrives on that thread.
        Handler handler = new ImageLoadHandler(this, listener, url);

        BackgroundTaskQueue.execute(new ImageLoadTask(this, url, handler));

        // null means the image will arrive later through the listener.
        return null;
    }

    public void clearCache() {
        cache.clear();
    }

    final Drawable loadDrawable(String imageUrl) throws IOException {
        Drawable drawable;
        // Without enough external storage, the image is fetched straight into memory on every call
        // and no disk copy is kept.
        if (StorageUtil.hasEnoughExternalStorage()) {
            File cacheFolder = new File(Environment.getExternalStorageDirectory(),
                    "anzhiusercenter_cache");
            if (!cacheFolder.exists()) {
                cacheFolder.mkdir();
            }
            // The same URL always gives the same file name; two URLs with an equal hashCode share
            // one cache file.
            String filename = String.valueOf(imageUrl.hashCode());
            File cacheFile = new File(cacheFolder, filename);
            if (!cacheFile.exists()) {
                InputStream is = (InputStream) new URL(imageUrl).getContent();
                FileOutputStream fos = new FileOutputStream(cacheFile);
                byte[] buf = new byte[1024];
                int ch;
                try {
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                    }
                } catch (IOException e) {
                    // a partial file would be taken for the cached image on every later load
                    cacheFile.delete();
                    throw e;
                } finally {
                    is.close();
                    fos.close();
                }
                // The image is fetched a second time from the URL and decoded from memory, not
                // from the file just written.
                BufferedInputStream bis = new BufferedInputStream(new URL(imageUrl).openStream(), 8000);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedOutputStream bao = new BufferedOutputStream(baos, 8000);
                copyStream(bis, bao);
                bao.flush();
                Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                drawable = new BitmapDrawable(bitmap);

                LogUtil.error("AsyncImageLoader", "加载从网络中....");
            } else {
                LogUtil.error("AsyncImageLoader", "加载从SD卡中....");
                InputStream inputStream = new FileInputStream(cacheFile);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                drawable = new BitmapDrawable(bitmap);
            }
        } else {
            BufferedInputStream bis = new BufferedInputStream(new URL(imageUrl).openStream(), 8000);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream bao = new BufferedOutputStream(baos, 8000);
            copyStream(bis, bao);
            bao.flush();
            Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

    /**
     * Copies until read reports the end of the stream, then closes only the input; the caller
     * flushes the output.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        int BUFFER_SIZE = 256;
        byte[] bytes = new byte[BUFFER_SIZE];
        int count = 0;
        try {
            while ((count = is.read(bytes)) >= 0) {
                os.write(bytes, 0, count);
            }
        } finally {
            is.close();
        }
    }
}
