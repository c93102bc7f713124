package com.lannera.workout.exercise.tools.util;

/**
 * The short-form log some files use; it writes through Logger.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
