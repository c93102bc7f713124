// Plain stand-in for the Crashlytics core (outside service, not rebuilt): a reported exception
// goes to the device log, nothing is sent.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final CrashlyticsCore INSTANCE = new CrashlyticsCore();

    public static CrashlyticsCore getInstance() {
        return INSTANCE;
    }

    public void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
