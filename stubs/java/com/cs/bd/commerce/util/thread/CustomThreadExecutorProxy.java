// Stand-in for the maker's commerce CustomThreadExecutorProxy: a worker pool, a background
// handler thread for delayed work and the main-thread handler.
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomThreadExecutorProxy {
    private static volatile CustomThreadExecutorProxy sInstance;
    private final ExecutorService mPool = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Handler mAsyncHandler;

    public static CustomThreadExecutorProxy getInstance() {
        if (sInstance == null) {
            synchronized (CustomThreadExecutorProxy.class) {
                if (sInstance == null) {
                    sInstance = new CustomThreadExecutorProxy();
                }
            }
        }
        return sInstance;
    }

    private synchronized Handler asyncHandler() {
        if (mAsyncHandler == null) {
            HandlerThread thread = new HandlerThread("commerce-async");
            thread.start();
            mAsyncHandler = new Handler(thread.getLooper());
        }
        return mAsyncHandler;
    }

    public void execute(Runnable task) {
        mPool.execute(task);
    }

    public void runOnMainThread(Runnable task) {
        mMainHandler.post(task);
    }

    public void runOnMainThread(Runnable task, long delay) {
        mMainHandler.postDelayed(task, delay);
    }

    public void runOnAsyncThread(Runnable task) {
        asyncHandler().post(task);
    }

    public void runOnAsyncThread(Runnable task, long delay) {
        asyncHandler().postDelayed(task, delay);
    }

    public void cancel(Runnable task) {
        mMainHandler.removeCallbacks(task);
        asyncHandler().removeCallbacks(task);
    }
}
