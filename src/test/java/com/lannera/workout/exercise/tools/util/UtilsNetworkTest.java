/*
 * Tests for how the network helpers react to what the shadowed connectivity service reports as the
 * active network. network() replaces that active network, and connected() builds a connected
 * NetworkInfo of a given type. Each check sets the network first and then asks
 * NetworkChangeReceiver or NetworkUtils.getNetworkType. Both helpers therefore read the state left
 * by the latest network() call.
 */
package com.lannera.workout.exercise.tools.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The connectivity rules downloads rest on: pause when the network goes, resume when it returns, ask first on mobile data. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class UtilsNetworkTest {

    /**
     * One application context, shared by the shadow setup and by every call under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the network the app sees as active. A null argument means no network at all, which
     * is how the loss case is set up.
     */
    private void network(NetworkInfo info) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** A connected network of the type, as the connectivity service reports it. */
    public static NetworkInfo connected(int type) {
        // Takes the detailed state, the given type, subtype 0, available true and state CONNECTED,
        // so the network counts as fully up whatever its type.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void receiverReportsLossAndReturn() {
        // Each callback appends in arrival order, so the final string checks both the order and
        // the count of the events.
        final List<String> events = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver(new NetworkChangeReceiver.ConnectionListener() {
            @Override
            public void onDisconnected() {
                events.add("lost");
            }

            @Override
            public void onConnectionChanged(boolean connected) {
                events.add("back " + connected);
            }
        });
        // The same intent carries no extras and is sent twice, so any difference between the two
        // events can only come from the network set just before each onReceive.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        network(null);
        receiver.onReceive(app, change);
        network(connected(ConnectivityManager.TYPE_WIFI));
        receiver.onReceive(app, change);
        // No network gives exactly one onDisconnected, and Wi-Fi gives exactly one
        // onConnectionChanged(true), in that order.
        assertEquals("[lost, back true]", events.toString());
    }

    @Test
    public void onlyMobileDataIsTypeFour() {
        network(connected(ConnectivityManager.TYPE_MOBILE));
        // Mobile data is expected as the literal 4, while Wi-Fi and no network are checked against
        // NetworkUtils' named constants.
        assertEquals(4, NetworkUtils.getNetworkType(app));
        network(connected(ConnectivityManager.TYPE_WIFI));
        assertEquals(NetworkUtils.TYPE_WIFI, NetworkUtils.getNetworkType(app));
        network(null);
        assertEquals(NetworkUtils.TYPE_NONE, NetworkUtils.getNetworkType(app));
    }
}
