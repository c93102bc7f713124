/*
 * Base for statistic records: each subclass supplies two ids and a "||"-separated content string.
 * upload passes the content with both ids to StatisticsHelper.uploadStaticData2, while
 * uploadDefault passes it to uploadStaticDataImmediately with no listener.
 */
package com.lannera.workout.exercise.tools.statistics.base;

import android.content.Context;

import com.lannera.workout.exercise.tools.statistics2.StatisticsHelper;

import java.io.Serializable;

public abstract class StatisticBean implements Serializable {
    public abstract int getStatisticId();
    public abstract int getMessageId();
    protected abstract String buildContent(Context context);

    @Override
    public String toString() {
        // None of the beans in this document override this method, so calling toString on any of
        // them throws.
        throw new IllegalStateException("You should NEVER call this method in the base class.");
    }

    public void upload(Context context) {
        StatisticsHelper.uploadStaticData2(context, getStatisticId(), getMessageId(), buildContent(context));
    }

    public void uploadDefault(Context context) {
        StatisticsHelper.uploadStaticDataImmediately(context, getStatisticId(), getMessageId(), buildContent(context),null);
    }
}
