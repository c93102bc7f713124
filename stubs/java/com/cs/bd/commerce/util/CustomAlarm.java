// Stand-in for the maker's commerce CustomAlarm: repeating alarms on AlarmManager, delivered to a
// receiver registered for this alarm's own action.
package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.SparseArray;

public class CustomAlarm {
    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    private static final String EXTRA_ID = "custom_alarm_id";
    private final Context mContext;
    private final String mAction;
    private final SparseArray<OnAlarmListener> mListeners = new SparseArray<>();
    private BroadcastReceiver mReceiver;

    CustomAlarm(Context context, String name) {
        mContext = context;
        mAction = context.getPackageName() + ".commerce.alarm." + name;
    }

    public void alarmRepeat(int alarmId, long delay, long interval, boolean wakeup, OnAlarmListener listener) {
        synchronized (mListeners) {
            mListeners.put(alarmId, listener);
            if (mReceiver == null) {
                mReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        int id = intent.getIntExtra(EXTRA_ID, -1);
                        OnAlarmListener l;
                        synchronized (mListeners) {
                            l = mListeners.get(id);
                        }
                        if (l != null) {
                            l.onAlarm(id);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(mAction);
                if (Build.VERSION.SDK_INT >= 33) {
                    mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    mContext.registerReceiver(mReceiver, filter);
                }
            }
        }
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            int type = wakeup ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
            am.setRepeating(type, SystemClock.elapsedRealtime() + delay, interval, pendingIntent(alarmId));
        }
    }

    public void cancelAlarm(int alarmId) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.cancel(pendingIntent(alarmId));
        }
        synchronized (mListeners) {
            mListeners.remove(alarmId);
        }
    }

    private PendingIntent pendingIntent(int alarmId) {
        Intent intent = new Intent(mAction).setPackage(mContext.getPackageName()).putExtra(EXTRA_ID, alarmId);
        return PendingIntent.getBroadcast(mContext, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
