/*
 * Runs a fixed list of startup tasks once: the static block fills the list, and initAll calls each
 * task in order and then sets the list to null, so a second initAll call throws
 * NullPointerException.
 */
package com.lannera.workout.exercise.startup;

import android.content.Context;

import java.util.ArrayList;

public class StartupInitializers {

    public static ArrayList<Initializer> initializers = new ArrayList<>();

    static {
        initializers.add(new TrainingProgressMigration());
    }

    public static void initAll(Context context) {
        for (Initializer initializer : initializers) {
            initializer.initialize(context);
        }
        initializers = null;
    }

    public interface Initializer {
        void initialize(Context context);
    }
}
