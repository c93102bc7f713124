/*
 * Loads bitmaps by URL through three tiers: an in-memory LRU cache sized in bytes, a local file,
 * then an HTTP download, with evicted bitmaps kept in a soft-reference map. displayBitmap returns
 * a cached bitmap at once; otherwise it queues a task on a three-thread pool that tries the file
 * and then downloadBitmap. downloadBitmap decodes the response, optionally processes it, writes it
 * to the file and caches it. Results reach the caller through a CallbackTask posted on
 * mainHandler.
 */
package com.lannera.workout.exercise.tools.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;

import com.lannera.workout.exercise.tools.util.FileUtils;
import com.lannera.workout.exercise.tools.util.HttpUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载图片管家，带缓存功能
 */
public class ImageLoader {

    private static ImageLoader instance;

    private Handler mainHandler;

    private ExecutorService executor;
    /* 强引用缓存 */
    private LruCache<String, Bitmap> memoryCache;
    /* 软引用缓存 */
    private HashMap<String, SoftReference<Bitmap>> softCache;

    private ImageLoader(int cacheSize) {
        // new Handler() binds to the Looper of the thread that builds the loader, which is the
        // first getInstance caller, so every LoadCallback runs on that thread.
        mainHandler = new Handler();
        executor = Executors.newFixedThreadPool(3);
        softCache = new HashMap<>();

        // default cache size
        if (cacheSize == -1)
            cacheSize = 1024 * 1024 * 5;

        // Capacity counts bytes because sizeOf returns rowBytes × height. The default 5 × 1024 ×
        // 1024 = 5,242,880 holds one 720×1280 ARGB_8888 bitmap (2880 × 1280 = 3,686,400) but not
        // two. A bitmap bigger than the whole capacity is evicted right after put and lands in
        // softCache.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfEntry(key, value);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                onEntryRemoved(evicted, key, oldValue, newValue);
            }

            // Only evictions move a bitmap to softCache; a value replaced by put or removed
            // explicitly (evicted false) is dropped. softCache is locked because pool threads and
            // the caller's thread both use it.
            protected void onEntryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (evicted) {
                    synchronized (softCache) {
                        softCache.put(key, new SoftReference<Bitmap>(oldValue));
                    }
                }
            }

            protected int sizeOfEntry(String key, Bitmap value) {

                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(-1);
        }

        return instance;
    }

    /**
     * Checks memoryCache first and falls back to softCache when the entry is missing or recycled.
     * A soft hit is not put back into memoryCache. Returns null for an empty key or when both
     * tiers miss.
     */
    public Bitmap getCachedBitmap(String key) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(key)) {
            bitmap = memoryCache.get(hashKey(key));
            if (bitmap == null || bitmap.isRecycled()) { // may be gc
                SoftReference<Bitmap> reference;
                synchronized (softCache) {
                    reference = softCache.get(hashKey(key));
                }
                if (reference != null) {
                    bitmap = reference.get();
                    if (bitmap == null || bitmap.isRecycled())
                        bitmap = null; // may be recycled
                }
            }
        }
        return bitmap;
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // Null or recycled bitmaps and empty keys are ignored, so a failed decode can be passed
        // straight in.
        if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(key)) {
            memoryCache.put(hashKey(key), bitmap);
        }
    }

    /**
     * decodeFile gives null when the file is absent or undecodable, which displayBitmap takes as
     * the cue to download. OutOfMemoryError is rethrown; other exceptions are printed and yield
     * null.
     */
    public Bitmap loadBitmapFromFile(String key, String filePath, boolean cache)
            throws OutOfMemoryError {
        Bitmap result = null;

        try {
            result = BitmapFactory.decodeFile(filePath);
            if (cache)
                cacheBitmap(key, result);

        } catch (OutOfMemoryError error) {
            throw error;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With a nine-patch chunk the raw downloaded bytes are written as-is instead of re-encoding to
     * PNG, so the file holds the unprocessed response even if a processor changed the bitmap. A
     * failed write deletes the file so no partial image is loaded later.
     */
    public void saveBitmap(String key, String filePath, Bitmap bitmap, byte[] data, boolean cache) {
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            if (chunk != null && chunk.length > 0) {
                if (!FileUtils.saveBytes(data, filePath)) {
                    FileUtils.deleteFile(filePath);
                }
            } else {
                if (!FileUtils.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG)) {
                    FileUtils.deleteFile(filePath);
                }
            }

            if (cache)
                cacheBitmap(key, bitmap);
        }
    }

    public void downloadBitmap(Context context, final String url, final String filePath,
                               final boolean cache, final LoadCallback callback,
                               final BitmapProcessor processor) {
        try {
            HttpUtils.get(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(new CallbackTask(url, null, callback));
                }

                @Override
                public void onResponse(Call call, Response response)
                        throws IOException {
                    Bitmap result = null;

                    try {
                        // Only Error is caught; an IOException from reading the body leaves
                        // onResponse, but the finally block still posts a null result.
                        byte[] bytes = response.body().bytes();
                        result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        // The processor runs only on a decoded bitmap, and its return value
                        // replaces the original for saving, caching and the callback.
                        if (result != null && processor != null)
                            result = processor.process(result);

                        saveBitmap(url, filePath, result, bytes, cache);

                    } catch (Error error) {
                        error.printStackTrace();
                    } finally {
                        mainHandler.post(new CallbackTask(url, result, callback));
                    }
                }
            });
        } catch (URISyntaxException e) {
            e.printStackTrace();
            mainHandler.post(new CallbackTask(url, null, callback));
        }
    }

    /**
     * On a cache hit the bitmap is returned and no callback fires. On a miss it returns null and
     * the result comes later through the callback. With disableDownload set and nothing cached,
     * neither file nor network is tried.
     */
    public Bitmap displayBitmap(final Context context, final String url, final String filePath,
                                final boolean cache, final boolean disableDownload,
                                final LoadCallback callback, final BitmapProcessor processor) {
        Bitmap result = getCachedBitmap(url);
        if (result == null && !disableDownload) {

            execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap result = null;
                    boolean downloading = false;

                    try {
                        // If the file is missing, the download posts its own callback, so the
                        // finally block posts only when no download was started.
                        result = loadBitmapFromFile(url, filePath, cache);
                        if (result == null) {
                            downloadBitmap(context, url, filePath, cache, callback, processor);
                            downloading = true;
                        }

                    } catch (OutOfMemoryError oom) {
                        // An OutOfMemoryError while decoding the file leaves result null, so a
                        // null result is posted.
                        oom.printStackTrace();
                    } finally {
                        if (!downloading)
                            mainHandler.post(new CallbackTask(url, result, callback));
                    }
                }
            });

        }
        return result;
    }

    /**
     * Both caches key entries by the decimal text of String.hashCode, so callers always pass the
     * raw URL.
     */
    private String hashKey(String key) {
        return String.valueOf(key.hashCode());
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap, String url);
    }

    public interface BitmapProcessor {
        /**
         * 必须返回一个Bitmap，可以修改原图的Bitmap，也可以自己生成一份
         */
        Bitmap process(Bitmap bitmap);
    }

    /**
     * Carries one result to the handler thread; a null callback is skipped.
     */
    public static class CallbackTask implements Runnable {

        private LoadCallback callback;
        private String url;
        private Bitmap bitmap;

        public CallbackTask(String url, Bitmap bitmap, LoadCallback callback) {
            this.url = url;
            this.bitmap = bitmap;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onLoaded(bitmap, url);
            }
        }
    }
}
