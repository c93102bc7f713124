package com.app.viewability.util;

public class TimeUtils {
    /** Milliseconds from a monotonic clock. */
    public static double getCurrentTime() {
        return System.nanoTime() / 1000000d;
    }
}
