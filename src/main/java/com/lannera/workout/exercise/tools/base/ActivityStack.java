/*
 * Tracks each Activity reported as created and not yet destroyed through lifecycle callbacks, and
 * offers exitApp to finish them and kill the process. The list lives on the most recently
 * constructed instance, which the static field points to. exitApp therefore only sees activities
 * reported to that instance.
 */
package com.lannera.workout.exercise.tools.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈
 */

public class ActivityStack extends BaseLifecycleCallbacks {

    private static ActivityStack instance;

    private List<Activity> activities = new ArrayList<>();

    /** The latest stack created is the one exitApp finishes; FitApp registers it. */
    public ActivityStack() {
        instance = this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        // The contains check keeps an activity listed once even if its create callback arrives
        // twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        activities.remove(activity);

    }

    public static void exitApp() {
        if (instance != null && !instance.activities.isEmpty()) {
            for (Activity activity : instance.activities) {
                // finishAffinity needs API 16 (JELLY_BEAN); older versions only finish each
                // activity on its own.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    activity.finishAffinity();
                } else {
                    activity.finish();
                }
            }
        }

        // Runs even when no instance exists or the list is empty, so the process is killed in
        // every case.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
