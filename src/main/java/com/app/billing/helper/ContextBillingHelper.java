package com.app.billing.helper;

import android.content.Context;

/**
 * Opens sessions for callers without a screen; they are bound to the application context so that
 * they hold no screen.
 */
public class ContextBillingHelper extends BillingHelper {

    private static ContextBillingHelper instance;

    private final Context appContext;

    private ContextBillingHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized ContextBillingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ContextBillingHelper(context);
        }
        return instance;
    }

    @Override
    public BillingSession createSession(Context context) {
        return super.createSession(appContext);
    }
}
