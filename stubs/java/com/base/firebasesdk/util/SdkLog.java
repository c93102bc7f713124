// Stand-in for the maker's private Firebase wrapper SDK: its debug log.
package com.base.firebasesdk.util;

import android.util.Log;

public class SdkLog {
    public static boolean sDebug;

    public static void log(String msg) {
        log("FirebaseSdk", msg);
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }
}
