/*
 * Checks AlarmTimeCalculator against a brute-force search. For every non-empty weekday mask and a
 * few times, some just around the current minute, the trigger must be the first day from today
 * whose weekday bit is set and whose time is strictly after now.
 */
package com.lannera.workout.exercise.alarm;

import static org.junit.Assert.assertEquals;

import com.lannera.workout.exercise.model.bean.AlarmBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The next trigger of a weekday reminder: the first selected weekday whose time is still ahead,
 * across month and year ends.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmServicesRulesTest {

    /** Brute force: the first day from today whose weekday is selected and whose time is ahead. */
    static long expected(int weekDays, int hour, int minute, long now) {
        // Eight days, 0 through 7, cover a mask whose only day is today with its time already
        // past; that case lands on the same weekday next week.
        for (int d = 0; d <= 7; d++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            // Adding to DAY_OF_YEAR rolls over month and year ends, e.g. December 31 plus one day
            // gives January 1.
            c.add(Calendar.DAY_OF_YEAR, d);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // On a Tuesday, DAY_OF_WEEK is 3, so bit 2 (value 4) must be set.
            if ((weekDays >> (c.get(Calendar.DAY_OF_WEEK) - 1) & 1) == 1 && c.getTimeInMillis() > now) {
                return c.getTimeInMillis();
            }
        }
        // Reached only when none of the low seven bits are set; otherwise day 7 repeats today's
        // weekday a week ahead.
        throw new AssertionError("no day");
    }

    @Test
    public void nextTriggerIsTheFirstSelectedWeekdayStillAhead() {
        AlarmTimeCalculator calculator = new AlarmTimeCalculator();
        Calendar now = Calendar.getInstance();
        // The ±1 minute times are clamped to 59 and 0. So at minute 59 or 0, one of them is the
        // current minute, whose second-0 time has already passed.
        int[][] times = {{0, 0}, {now.get(Calendar.HOUR_OF_DAY), Math.min(59, now.get(Calendar.MINUTE) + 1)},
                {now.get(Calendar.HOUR_OF_DAY), Math.max(0, now.get(Calendar.MINUTE) - 1)}, {23, 59}, {12, 0}};
        for (int weekDays = 1; weekDays < 128; weekDays++) {
            for (int[] time : times) {
                AlarmBean bean = new AlarmBean();
                bean.weekDays = weekDays;
                bean.time = time[0] + ":" + time[1];
                long before = System.currentTimeMillis();
                long trigger = calculator.computeNextTrigger(bean).getTimeInMillis();
                assertEquals("weekDays " + weekDays + " at " + bean.time,
                        expected(weekDays, time[0], time[1], before), trigger);
            }
        }
    }
}
