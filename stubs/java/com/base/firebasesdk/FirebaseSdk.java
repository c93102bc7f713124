// Stand-in for the maker's private Firebase wrapper SDK (Firebase can't be had): it keeps its
// settings; no token or message ever arrives from Google here.
package com.base.firebasesdk;

import android.content.Context;

import com.base.firebasesdk.util.SdkLog;

public class FirebaseSdk {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        SdkLog.log("FirebaseSdk init");
    }

    public static void setDebugMode(boolean debug) {
        SdkLog.sDebug = debug;
    }
}
