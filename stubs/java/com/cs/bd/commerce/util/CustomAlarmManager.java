// Stand-in for the maker's commerce CustomAlarmManager: one named CustomAlarm per name.
package com.cs.bd.commerce.util;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class CustomAlarmManager {
    private static CustomAlarmManager sInstance;
    private final Context mContext;
    private final Map<String, CustomAlarm> mAlarms = new HashMap<>();

    private CustomAlarmManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CustomAlarmManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomAlarmManager(context);
        }
        return sInstance;
    }

    public synchronized CustomAlarm getAlarm(String name) {
        CustomAlarm alarm = mAlarms.get(name);
        if (alarm == null) {
            alarm = new CustomAlarm(mContext, name);
            mAlarms.put(name, alarm);
        }
        return alarm;
    }
}
