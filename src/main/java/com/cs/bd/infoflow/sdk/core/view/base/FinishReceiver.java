/*
 * Wraps DynamicReceiver to listen for a single finish action, and sends that action through
 * BroadcastUtil so that every registered info-flow screen finishes.
 */
package com.cs.bd.infoflow.sdk.core.view.base;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.util.BroadcastUtil;
import com.cs.bd.infoflow.sdk.core.util.DynamicReceiver;

public class FinishReceiver extends DynamicReceiver {

    public FinishReceiver() {
        super("ActivityFinishReceiver", ACTION_FINISH);
    }

    public static void sendFinishBroadcast(Context context) {
        BroadcastUtil.getBroadcaster(context, false).sendAction(ACTION_FINISH);
    }

    private static final String ACTION_FINISH = "com.cs.bd.infoflow.sdk.core.view.base.ACTION_FINISH";
}
