/*
 * Posts callback invocations to a main-thread Handler, so listeners run on the main thread
 * whatever thread produced the result; each call returns at once and the callback runs later.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands results to callbacks on the main thread; a null callback is skipped.
 */
public class CallbackUtils {
    /**
     * Created when the class loads and bound to the main looper, so it can be posted to from any
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void deliver(final DataCallback<T> callback, final T data) {
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onData(data);
                }
            });
        }
    }

    public static <T> void sendResult(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
