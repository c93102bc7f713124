/*
 * A ContextTask whose run does no work, so running it uploads nothing, unlike ReportTask.
 */
package com.lannera.workout.exercise.report;

import android.content.Context;

import com.lannera.workout.exercise.tools.statistics.base.ContextTask;

public class EmptyReportTask extends ContextTask {
    public EmptyReportTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        // nothing
    }
}
