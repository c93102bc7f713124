/*
 * Registers this receiver for connectivity-change broadcasts on a context and unregisters it
 * later; a flag makes repeated register or unregister calls do nothing. Broadcasts are received
 * but not acted on.
 */
package com.cs.bd.infoflow.sdk.core.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityReceiver extends BroadcastReceiver{

    /**
     * Checked before unregistering, because the platform throws when unregistering a receiver that
     * is not registered.
     */
    private boolean registered;

    public ConnectivityReceiver register(Context context){
        if(!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
            registered = true;
        }
        return this;
    }

    public void unregister(Context context){
        if(registered){
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
