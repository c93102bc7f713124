/*
 * Static entry points that start the Firebase SDK with the application instance and switch its
 * debug mode.
 */
package com.lannera.workout.exercise.firebase;

import android.content.Context;

import com.base.firebasesdk.FirebaseSdk;
import com.lannera.workout.exercise.FitApp;

public class FirebaseHelper {

    public static void init(Context context) {
        try {
            // The context parameter is ignored; the application instance is used instead, and an
            // init failure is printed so app startup continues.
            FirebaseSdk.init(FitApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDebugMode(boolean debug) {
        FirebaseSdk.setDebugMode(debug);
    }
}
