/*
 * Sets a current weekly goal and a next goal through GoalSettingsStore and saves one 12-minute
 * training record dated today. It then loads the goals asynchronously and feeds the loaded daily
 * counts into WeeklyGoalProgress. The loaded values must be the current goal's, with the next goal
 * still pending.
 */
package com.lannera.workout.exercise.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannera.workout.exercise.database.TrainingRecordDao;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerGoalTest {

    @Test
    public void todaysTrainingCountsTowardTheWeeklyGoalAndANextGoalWaitsForNextWeek() {
        // The assertions below read 3 back as the days per week and 10 as the time per day.
        GoalSettingsStore.setGoal(3, 10, 1);
        // Set this week, so it may not replace the goal in force yet.
        GoalSettingsStore.setNextGoal(5, 20, 2);
        TrainingRecordBean record = new TrainingRecordBean("Abs basic", "tr1k1_abs_day_1_le1", new Date(), 1, 7, 60);
        // Twelve minutes in milliseconds is above the 10 needed per day, so today reaches 100
        // percent with nothing remaining.
        record.setTrainRealDuration(12 * 60 * 1000);
        TrainingRecordDao.getInstance().saveAll(record);

        // The array lets the lambda hand the three loaded values back to the test.
        final Object[] loaded = new Object[3];
        new GoalSettingsStore((counts, timesOfDay, daysOfWeek) -> {
            loaded[0] = counts;
            loaded[1] = timesOfDay;
            loaded[2] = daysOfWeek;
        }).loadGoalsAsync();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(loaded[0]);
        assertEquals(10, loaded[1]);
        assertEquals(3, loaded[2]);
        assertTrue(GoalSettingsStore.hasNextGoal());
        // The counts come back as seven entries, one for each day of the week.
        List days = (List) loaded[0];
        assertEquals(7, days.size());
        WeeklyGoalProgress progress = new WeeklyGoalProgress(days, 3, 10);
        assertEquals(100, progress.todayPercent());
        assertEquals(0, progress.remainingToday());
        // Three days are needed and today is already met, so at most two remain.
        assertTrue(progress.remainingDays() <= 2);
    }
}
