// Stand-in for the maker's commerce AsyncImageManager: fetches an image URL on a worker thread,
// decodes and scales it, keeps it in a small memory cache and answers on the main thread.
package com.cs.bd.commerce.util.imagemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncImageManager {
    public static final int FAIL_EMPTY_URL = -1;
    public static final int FAIL_LOAD = -2;
    private static AsyncImageManager sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mCache = new LruCache<>(32);

    public static synchronized AsyncImageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AsyncImageManager();
        }
        return sInstance;
    }

    public void loadImage(final String group, final String url, final AsyncImageLoader.ImageScaleConfig config,
                          final Object operator, final AsyncImageLoader.SimpleImageLoadResultCallBack callback) {
        if (TextUtils.isEmpty(url)) {
            deliver(callback, url, null, FAIL_EMPTY_URL);
            return;
        }
        final String key = url + (config != null ? "#" + config.mWidth + "x" + config.mHeight : "");
        Bitmap cached = mCache.get(key);
        if (cached != null) {
            deliver(callback, url, cached, 0);
            return;
        }
        CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    bitmap = scale(bitmap, config);
                } catch (Throwable ignore) {
                    bitmap = null;
                }
                if (bitmap != null) {
                    mCache.put(key, bitmap);
                }
                deliver(callback, url, bitmap, FAIL_LOAD);
            }
        });
    }

    private static Bitmap scale(Bitmap bitmap, AsyncImageLoader.ImageScaleConfig config) {
        if (bitmap == null || config == null || config.mWidth <= 0 || config.mHeight <= 0) {
            return bitmap;
        }
        int w = config.mWidth;
        int h = config.mHeight;
        if (!config.mFitXY) {
            float ratio = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
            h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private void deliver(final AsyncImageLoader.SimpleImageLoadResultCallBack callback, final String url,
                         final Bitmap bitmap, final int failReason) {
        if (callback == null) {
            return;
        }
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    callback.imageLoadSuccess(url, bitmap, null);
                } else {
                    callback.imageLoadFail(url, failReason);
                }
            }
        });
    }
}
