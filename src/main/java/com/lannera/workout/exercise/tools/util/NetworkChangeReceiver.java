/*
 * Turns each connectivity broadcast into one listener call, chosen by asking NetworkUtils for the
 * current state rather than reading the intent's extras.
 */
package com.lannera.workout.exercise.tools.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for CONNECTIVITY_ACTION: tells its listener when the network is lost and when it
 * comes back.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final ConnectionListener listener;

    public NetworkChangeReceiver(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null listener ignores every broadcast.
        if (listener == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Only ever passes true here; a lost connection goes to onDisconnected instead.
            listener.onConnectionChanged(true);
        } else {
            listener.onDisconnected();
        }
    }

    public interface ConnectionListener {
        void onDisconnected();

        void onConnectionChanged(boolean connected);
    }
}
