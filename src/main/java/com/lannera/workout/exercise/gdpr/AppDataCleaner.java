/*
 * Wipes the app's user data. On API 19 and above it uses ActivityManager.clearApplicationUserData
 * and returns that call's result. Below that it runs "pm clear" on the package and returns true
 * even if the command fails.
 */
package com.lannera.workout.exercise.gdpr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.lannera.workout.exercise.tools.HandlerHub;

import java.io.IOException;

public class AppDataCleaner {

    public static boolean clearAppData() {
        boolean result;
        if (19 <= Build.VERSION.SDK_INT) {
            result = ((ActivityManager) HandlerHub.getContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        } else {
            try {
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear " + HandlerHub.getContext().getPackageName());
            } catch (IOException e) {
            }
            result = true;
        }
        return result;
    }
}
