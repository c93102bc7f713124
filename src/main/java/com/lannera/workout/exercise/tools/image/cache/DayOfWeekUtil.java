/*
 * Returns today's weekday number from the default-locale Calendar.
 */
package com.lannera.workout.exercise.tools.image.cache;

import java.util.Calendar;

public class DayOfWeekUtil {
    public static int getCurrentWeekDay() {
        Calendar calendar = Calendar.getInstance();
        boolean sunFirst = calendar.getFirstDayOfWeek() == Calendar.SUNDAY;

        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (sunFirst) {
            // Calendar gives Sunday 1 to Saturday 7; decrementing makes Monday 1 and wraps Sunday
            // from 0 to 7. Otherwise Calendar's value is returned unchanged.
            if (--day == 0) {
                day = 7;
            }
        }
        return day;
    }
}
