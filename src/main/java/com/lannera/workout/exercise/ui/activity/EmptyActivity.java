/*
 * Invisible activity that finishes as soon as it is created. On creation it stores an AdContext,
 * built from the application and this activity, in AdManager.context, then sends the
 * "empty_activity_create_action" broadcast. Because the assignment comes before the broadcast,
 * receivers see the new context already in place.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cs.bd.ad.sdk.SdkAdContext;
import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.tools.ads.AdManager;

public class EmptyActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, EmptyActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.context = new AdContext(FitApp.getInstance(), this);
        sendBroadcast(new Intent("empty_activity_create_action"));
        finish();
    }

    class AdContext extends SdkAdContext {
        public AdContext(Context context, Activity activity) {
            super(context, activity);
        }

        @Override
        public boolean needPassActivity2FbNativeAd() {
            return true;
        }
    }
}
