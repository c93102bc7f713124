package com.cs.bd.infoflow.sdk.core;

import android.content.Intent;
import com.cs.bd.infoflow.sdk.core.util.DynamicReceiver;

/**
 * The broadcasts on which the edge entry is resolved and shown again: the force-show action, the
 * screen coming on and the user unlocking.
 */
public class EdgeReceiver extends DynamicReceiver {
    public static final String ACTION_FORCE_SHOW_EDGE = "com.cs.bd.infoflow.InfoFlowReceiver.ACTION_FORCE_SHOW_EDGE";

    public EdgeReceiver() {
        super("EdgeReceiver", ACTION_FORCE_SHOW_EDGE, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT);
    }
}
