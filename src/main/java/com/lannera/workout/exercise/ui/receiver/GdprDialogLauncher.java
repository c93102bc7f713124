package com.lannera.workout.exercise.ui.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.calculator.scientific.math.gdprui.GDPRActivity;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.BaseLifecycleCallbacks;

/**
 * Shows the consent page to a user who has not agreed yet. It waits for the app's first screen:
 * when that is the consent screen itself nothing more is needed, any other screen (a notification
 * or the news feed opening MainActivity) gets the consent page started over it.
 */
public class GdprDialogLauncher extends BaseLifecycleCallbacks {

    public static void launch() {
        ((Application) HandlerHub.getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(new GdprDialogLauncher());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        if (!(activity instanceof GDPRActivity)) {
            activity.startActivity(new Intent(activity, GDPRActivity.class));
        }
    }
}
