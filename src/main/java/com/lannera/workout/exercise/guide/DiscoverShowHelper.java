/*
 * Keeps a one-time "discover page shown" flag in a private shared-preferences file and announces
 * each change through an in-process local broadcast. The static methods read and set the flag, and
 * setting it also sends the update. Each instance holds at most one receiver, which
 * registerUpdateListener creates and unregisterUpdateListener removes, so listeners learn of
 * changes while registered.
 */
package com.lannera.workout.exercise.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.lannera.workout.exercise.tools.HandlerHub;

/**
 * 发现页面show时通知
 * 已展示发现页面的标记工具类
 *
 */
public class DiscoverShowHelper {

    /**
     * Only the most recently registered receiver is kept, so unregisterUpdateListener removes only
     * that one.
     */
    private BroadcastReceiver receiver;

    /**
     * 是否已展示发现页面
     *
     */
    public static boolean hasDiscoverShown() {
        return prefs().getBoolean("has_discover_show", false);
    }

    /**
     * 标记已查看发现页面，并发送更新通知
     *
     */
    public static void markDiscoverShown(Context context) {
        // apply() updates the in-memory preferences at once, so a listener that calls
        // hasDiscoverShown in onUpdate already sees true.
        prefs().edit().putBoolean("has_discover_show", true).apply();
        sendUpdate(context);
    }

    private static SharedPreferences prefs() {
        // Preferences come from HandlerHub's context, not a caller's, so the static getters need
        // no context argument.
        return HandlerHub.getContext().getSharedPreferences("sp_default_main_process", Context.MODE_PRIVATE);
    }

    public static void sendUpdate(Context context) {
        Intent intent = new Intent("discover_show_update_action");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void registerUpdateListener(Context context, DiscoverShowListener listener) {
        // A null listener registers nothing and leaves any earlier receiver in place.
        if (listener != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    listener.onUpdate();
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                    new IntentFilter("discover_show_update_action"));
        }
    }

    public void unregisterUpdateListener(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface DiscoverShowListener {
        void onUpdate();
    }
}
