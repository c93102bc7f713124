package com.cs.bd.b.b;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.b.a.c;

/**
 * Stand-in for the maker's consent SDK (not available; its server is not rebuilt). It keeps the
 * consent state on the device (prefs "consent_sdk"): whether the user agreed, when the consent
 * prompt was last answered, and when data deletion was last asked for. Answers come on the main
 * thread. It works once a(Context, c) has started it; before that nothing is known or kept.
 */
public class a_2 {

    private static final String PREFS = "consent_sdk";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_PROMPTED = "prompt_time";
    private static final String KEY_DELETE = "delete_request_time";

    private static a_2 instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean oldUser;

    public static synchronized a_2 l() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Starts the SDK with the app's context and settings. */
    public void a(Context context, c config) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.oldUser = config != null && config.oldUser;
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether the user has agreed. */
    public boolean d() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(KEY_AGREED, false);
    }

    /** The user type: 0 a new user, 1 a user who installed before consent was asked. */
    public int e() {
        return oldUser ? 1 : 0;
    }

    /** Records that the user agreed. */
    public void g() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
        }
    }

    /** Records that the consent prompt was shown and answered without a new agreement. */
    public void h() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(KEY_PROMPTED, System.currentTimeMillis()).apply();
        }
    }

    /** The consent check: needShow while the user has not agreed. */
    public void a(final com.cs.bd.b.a.a_2.b_2 callback) {
        final boolean needShow = !d();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.a(needShow);
            }
        });
    }

    /** Asks for the user's data to be deleted (from the consent page); withdraws the agreement. */
    public void a(com.cs.bd.b.a.a_2.c callback) {
        deleteData(callback);
    }

    /** Asks for the user's data to be deleted (from the settings page); withdraws the agreement. */
    public void b(com.cs.bd.b.a.a_2.c callback) {
        deleteData(callback);
    }

    private void deleteData(final com.cs.bd.b.a.a_2.c callback) {
        SharedPreferences prefs = prefs();
        final boolean done = prefs != null;
        if (done) {
            prefs.edit().putBoolean(KEY_AGREED, false).putLong(KEY_DELETE, System.currentTimeMillis()).apply();
        }
        if (callback != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(done ? 0 : -1, done);
                }
            });
        }
    }
}
