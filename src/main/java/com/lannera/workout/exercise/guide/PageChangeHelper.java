/*
 * Passes a page number between components through local broadcasts whose action is
 * "change_page_action_" followed by a caller-chosen key, so only receivers registered with the
 * same key get it. For example, key "main" with page 2 sends action "change_page_action_main" with
 * extra 2. Each instance holds at most one receiver, which registerListener creates and
 * unregisterListener removes.
 */
package com.lannera.workout.exercise.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 页面切换通知帮助类
 *
 */
public class PageChangeHelper {
    private BroadcastReceiver receiver;

    public static void sendPageChange(Context context, String key, int page) {
        Intent intent = new Intent("change_page_action_" + key);
        intent.putExtra("CHANGE_PAGE_ACTION", page);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void registerListener(Context context, String key, PageChangeListener listener) {
        // A null listener registers nothing. Registering again replaces the stored receiver
        // without unregistering the previous one.
        if (listener != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast without the extra is reported as page 0.
                    int page = intent.getIntExtra("CHANGE_PAGE_ACTION", 0);
                    listener.onPageChange(page);
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                    new IntentFilter("change_page_action_" + key));
        }
    }

    public void unregisterListener(Context context) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface PageChangeListener {
        void onPageChange(int page);
    }


}
