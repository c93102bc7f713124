/*
 * Holds the default activity launcher, which opens SDK screens as proxies inside ProxyActivity.
 */
package com.cs.bd.infoflow.sdk.core.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.cs.bd.infoflow.sdk.core.view.base.ActivityProxy;
import com.cs.bd.infoflow.sdk.core.view.base.ProxyActivity;

/**
 * Defaults used when no wrapper has been registered.
 */
public class WrapperKeys {
    /**
     * Opens proxies inside ProxyActivity.
     */
    public static final IActivityLauncher ACTIVITY_LAUNCHER = new IActivityLauncher() {
        @Override
        public void startActivity(Context context, Intent intent) {
            // A context that is not an activity has no task of its own, so a new task must be
            // requested or the start fails.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        @Override
        public Intent newIntent(Context context, Class<? extends ActivityProxy> clazz) {
            // The intent names the proxy class for ProxyActivity to host.
            return ProxyActivity.createIntent(context, clazz);
        }

        @Override
        public void startActivityForResult(Context context, Intent intent, int request) {
            // Only an activity can receive a result, so the request code is used only there.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, request);
            } else {
                // Without an activity the screen still opens through startActivity, but no result
                // comes back.
                startActivity(context, intent);
            }
        }
    };
}
