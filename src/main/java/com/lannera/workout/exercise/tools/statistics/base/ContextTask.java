/*
 * Holds a Context for one unit of work, which StatisticAlarm runs when an upload is due.
 */
package com.lannera.workout.exercise.tools.statistics.base;

import android.content.Context;

public abstract class ContextTask {
    protected Context context;

    public ContextTask(Context context) {
        this.context = context;
    }

    public abstract void run();
}
