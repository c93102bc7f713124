/*
 * Runs debug setup in a fixed order: debug config in debug builds, then logging and the preference
 * context, the A/B test manager, and StrictMode.
 */
package com.lannera.workout.exercise.tools.test;

import android.os.StrictMode;

import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.test.config.DebugConfig;
import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

public class TestBootstrap {
    public static void init() {
        if (DebugSwitches.isDebugEnvironment) {
            DebugConfig.getInstance();
        }

        // Runs before AbTestManager.getInstance, whose field initializer opens preferences through
        // PreferenceHelper, which gets its context here.
        initPreferences();

        AbTestManager.getInstance();
        initStrictMode();
    }


    private static void initPreferences() {
        Logger.setDebug(DebugSwitches.isDebugEnvironment);
        PreferenceHelper.setAppContext(HandlerHub.getContext());
    }

    /**
     * strictMode开关打开时注册{@link StrictMode}
     */
    private static void initStrictMode() {
        // Thread and VM policies detect every check and only log and write to DropBox, never
        // crashing the app.
        if (DebugSwitches.strictMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDropBox()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .penaltyDropBox()
                    .build());
        }
    }
}
