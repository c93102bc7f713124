package com.cs.bd.infoflow.sdk.core.wrapper;

import android.app.Activity;

/**
 * Told when the feed screen exits and hands control back to the host.
 */
public interface InfoFlowExistListener {
    void onExit(Activity activity);
}
