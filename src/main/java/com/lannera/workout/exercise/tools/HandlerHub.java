/*
 * Static holder for one app Context plus a UI-thread Handler and a background Handler, so any code
 * can post work to either thread or fetch the Context without passing them around. setUp stores
 * all three. Each other method checks only its own field and throws a RuntimeException until setUp
 * has stored a non-null value there. The delayed variants hand the delay straight to
 * Handler.postDelayed, so timing follows that Handler's Looper.
 */
package com.lannera.workout.exercise.tools;

import android.content.Context;
import android.os.Handler;

/**

 通用工具
 */

public class HandlerHub {

    private static Context context = null;
    private static Handler uiHandler = null;
    private static Handler backgroundHandler = null;

    /**
     * This method MUST be invoked before other methods!
     *
     * @param context           App Context
     * @param uiHandler         UI Thread Handler
     * @param backgroundHandler Background Thread Handler
     */
    public static void setUp(Context context, Handler uiHandler, Handler backgroundHandler) {
        // A second call overwrites all three fields, and passing null for one brings back the
        // "call setUp first" error for that field.
        HandlerHub.context = context;
        HandlerHub.uiHandler = uiHandler;
        HandlerHub.backgroundHandler = backgroundHandler;
    }

    public static void runOnUi(Runnable runnable) {
        if (uiHandler == null) throw new RuntimeException("call setUp first");
        uiHandler.post(runnable);
    }

    public static void runOnUiDelayed(Runnable runnable, long delayInMillis) {
        if (uiHandler == null) throw new RuntimeException("call setUp first");
        uiHandler.postDelayed(runnable, delayInMillis);
    }

    public static void runInBackground(Runnable runnable) {
        if (backgroundHandler == null) throw new RuntimeException("call setUp first");
        backgroundHandler.post(runnable);
    }

    public static void runInBackgroundDelayed(Runnable runnable, long delayInMillis) {
        if (backgroundHandler == null) throw new RuntimeException("call setUp first");
        backgroundHandler.postDelayed(runnable, delayInMillis);
    }

    public static Context getContext() {
        if (context == null) throw new RuntimeException("call setUp first");
        return context;
    }

}
