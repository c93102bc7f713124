/*
 * Every check starts from the active NetworkInfo from ConnectivityManager; isConnected and
 * isNetworkConnected forward to isNetworkAvailable, and getNetworkType maps the platform's network
 * types to the app's own codes.
 */
package com.lannera.workout.exercise.tools.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks. getNetworkType tells Wi-Fi from mobile data (TYPE_MOBILE = 4, the type on
 * which downloads ask first).
 */
public class NetworkUtils {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_MOBILE = 4;

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so callers see
        // null, not an exception.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            // Any type but Wi-Fi and mobile, for instance Ethernet or Bluetooth, maps to
            // TYPE_OTHER.
            default:
                return TYPE_OTHER;
        }
    }
}
