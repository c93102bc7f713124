/*
 * Passes crashes from non-main processes on to Crashlytics through a broadcast. sendCrashBroadcast
 * wraps the throwable and sends it as the serializable "Throwable" extra. onReceive reads it back
 * and logs it, and it ignores intents that have no extras or no throwable.
 */
package com.lannera.workout.exercise.crash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.tools.util.DeviceUtils;

public class CrashBroadcastReceiver extends BroadcastReceiver {

    public static void sendCrashBroadcast(Context context, Throwable throwable) {
        Intent intent = new Intent("com.lannera.workout.exercise.CRASH_RECERVER");
        Bundle bundle = new Bundle();
        // The new Exception takes the process name as its message and the original as its cause,
        // so the logged report shows which process crashed.
        Throwable crash = new Exception(DeviceUtils.getProcessName(context), throwable);
        bundle.putSerializable("Throwable", crash);
        intent.putExtras(bundle);
        context.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Throwable throwable = (Throwable) bundle.get("Throwable");
            if (throwable != null) {
                CrashlyticsCore.getInstance().logException(throwable);
            }
        }
    }
}
