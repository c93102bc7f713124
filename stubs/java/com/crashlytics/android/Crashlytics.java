// Plain stand-in for Crashlytics crash reporting (outside service, not rebuilt): a reported
// exception goes to the device log, nothing is sent.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        CrashlyticsCore.getInstance().logException(throwable);
    }
}
