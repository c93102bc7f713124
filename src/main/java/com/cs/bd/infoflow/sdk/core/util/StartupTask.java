package com.cs.bd.infoflow.sdk.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import com.cs.bd.commerce.util.NetUtil;

/**
 * Runs onStart once the network is available (at once, or when it first comes up), and calls
 * onNetworkOK each time the network comes back while registered.
 */
public class StartupTask extends BroadcastReceiver {
    private boolean started;


    public void start(Context context) {
        register(context);
        if (NetUtil.isNetWorkAvailable(context)) {
            runStart();
        }
    }

    private void runStart() {
        if (!started) {
            started = true;
            onStart();
        }
    }

    public void onStart() {
    }

    public void onNetworkOK() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtil.isNetWorkAvailable(context)) {
            runStart();
            onNetworkOK();
        }
    }

    public StartupTask register(Context context) {
        BroadcastUtil.getBroadcaster(context, false).register(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return this;
    }

    public void unregister(Context context) {
        BroadcastUtil.getBroadcaster(context, false).unregister(this);
    }
}
