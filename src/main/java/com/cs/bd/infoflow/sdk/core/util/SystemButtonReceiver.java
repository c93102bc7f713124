/*
 * Turns the close-system-dialogs broadcast into two button events, telling them apart by its
 * "reason" extra.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * Listens for the home and recent-apps buttons (ACTION_CLOSE_SYSTEM_DIALOGS with their reason).
 */
public class SystemButtonReceiver extends DynamicReceiver {
    public static final int EVENT_HOME = 1;
    public static final int EVENT_RECENT_APPS = 2;

    public SystemButtonReceiver() {
        super("SystemButtonReceiver", Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a missing extra leaves reason null, which matches neither case.
        String reason = intent != null ? intent.getStringExtra("reason") : null;
        if ("homekey".equals(reason)) {
            onButtonPressed(context, EVENT_HOME);
        } else if ("recentapps".equals(reason)) {
            onButtonPressed(context, EVENT_RECENT_APPS);
        }
    }

    /**
     * Hook for subclasses that does nothing by default. Broadcasts with any other reason never
     * reach it.
     */
    protected void onButtonPressed(Context context, int event) {
    }
}
