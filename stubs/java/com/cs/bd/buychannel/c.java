// Stand-in for the maker's private buy-channel (install attribution) SDK; its attribution server
// can't be had. The channel is kept in the "buychannel_sdk" preferences of this machine: keys
// "buy_channel", "user_from" and "ad_free" may be set there; with none set, start-up resolves the
// install as a natural (organic) user. Once a channel is first resolved, the SDK asks for the
// protocol-19 upload.
package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.buychannel.a.c.a_2;

import java.util.ArrayList;
import java.util.List;

public class c {
    static final String PREFS = "buychannel_sdk";
    static final String ORGANIC = "organic";

    private static boolean sDebug;
    private static final List<h> sListeners = new ArrayList<>();

    /** Debug mode. */
    public static void a() {
        sDebug = true;
    }

    /** Early set-up before the parameters are known. */
    public static void a(boolean mainProcess, Application application) {
        application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Start: resolves this install's channel unless it is already known. */
    public static void a(Application application, BuySdkInitParams params) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("buy_channel")) {
            prefs.edit().putString("buy_channel", ORGANIC).putInt("user_from", 0).commit();
            if (params.mProtocal19Handler != null) {
                params.mProtocal19Handler.uploadProtocal19();
            }
        }
    }

    /** Registers a listener of channel changes. */
    public static void a(Application application, h listener) {
        synchronized (sListeners) {
            if (!sListeners.contains(listener)) {
                sListeners.add(listener);
            }
        }
    }

    /** The current channel state. */
    public static a_2 a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new a_2(prefs.getString("buy_channel", null), prefs.getInt("user_from", 0),
                prefs.getBoolean("ad_free", false));
    }
}
