/*
 * Every level funnels into four methods, debug, info, warn and error, which take a tag and write
 * to android.util.Log; the one-argument forms and the short aliases only fill in the shared FitLog
 * tag or forward. One static flag, shared by the whole process, gates the debug and info paths.
 */
package com.lannera.workout.exercise.tools.util;

import android.util.Log;

/**
 * The app's log. Debug and info lines are written only while debug is on (TestBootstrap sets it
 * from the debug switches); warnings and errors are always written.
 */
public class Logger {

    private static final String TAG = "FitLog";
    /**
     * Starts true, so debug and info lines are written until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logName(String msg) {
        debug(TAG, msg);
    }

    public static void logMessage(String msg) {
        debug(TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            // String.valueOf writes a null message as the text "null" rather than passing null to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        // No flag check here: warnings are written whatever setDebug was given.
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String msg) {
        error(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
