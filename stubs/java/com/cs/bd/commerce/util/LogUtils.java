// Stand-in for the maker's commerce LogUtils: logging through android.util.Log behind a switch.
package com.cs.bd.commerce.util;

import android.util.Log;

public class LogUtils {
    private static volatile boolean sShowLog = false;

    public static void setShowLog(boolean show) {
        sShowLog = show;
    }

    public static boolean isShowLog() {
        return sShowLog;
    }

    public static void v(String tag, String msg) {
        if (sShowLog) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (sShowLog) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        if (sShowLog) Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        if (sShowLog) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sShowLog) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sShowLog) Log.e(tag, String.valueOf(msg), t);
    }
}
