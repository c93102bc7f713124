/*
 * Creates an alarm through AlarmTask, loads it back by id, and checks the time, the weekday mask
 * and the enabled flag. AlarmTask reports through observers added before run() is called, and
 * run() is invoked directly so results are in place on the next line. Weekday masks use bit
 * DAY_OF_WEEK - 1, so Sunday is bit 0. The other two tests give
 * AlarmTimeCalculator.computeNextTrigger an alarm on a single weekday. They check that it picks
 * tomorrow at the set time, or the same weekday a week later when today's time has passed.
 */
package com.lannera.workout.exercise.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lannera.workout.exercise.alarm.AlarmTimeCalculator;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.observer.TaskObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerAlarmTest {

    /** Keeps the last alarm an AlarmTask reports. */
    static class Result implements TaskObserver<AlarmBean, Integer, List<AlarmBean>> {
        /**
         * Keeps the last alarm reported through onSuccess.
         */
        AlarmBean alarm;

        public void onSuccess(AlarmBean result) { alarm = result; }
        public void onProgress(List<AlarmBean> progress) { }
        public void onFailure(Integer error) { }
    }

    @Test
    public void aCreatedAlarmIsStoredAndLoadedBackById() {
        // Calendar.MONDAY is 2 and FRIDAY is 6, giving bits 1 and 5: 2 | 32 = 34.
        int mondayAndFriday = 1 << (Calendar.MONDAY - 1) | 1 << (Calendar.FRIDAY - 1);
        Result created = new Result();
        AlarmTask.forCreate("7:30", true, mondayAndFriday, "alarm_exercise").addObserver(created).run();
        assertNotNull(created.alarm);

        Result loaded = new Result();
        AlarmTask.forLoad(created.alarm.id).addObserver(loaded).run();
        assertEquals("7:30", loaded.alarm.time);
        assertEquals(mondayAndFriday, loaded.alarm.weekDays);
        assertEquals(true, loaded.alarm.enabled);
    }

    @Test
    public void theNextTriggerIsTheNextMarkedWeekdayAtTheAlarmTime() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        AlarmBean bean = new AlarmBean();
        // The minute has no leading zero, and the assertions read "10:5" as 10:05.
        bean.time = "10:5";
        // Only tomorrow's weekday bit is set, so the next trigger must fall tomorrow.
        bean.weekDays = 1 << (tomorrow.get(Calendar.DAY_OF_WEEK) - 1);
        Calendar next = new AlarmTimeCalculator().computeNextTrigger(bean);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, next.get(Calendar.MINUTE));
    }

    @Test
    public void todaysPassedTimeWaitsAWeek() {
        Calendar inAWeek = Calendar.getInstance();
        AlarmBean bean = new AlarmBean();
        // Midnight today has already passed when the test runs, and today's weekday is the only
        // bit set.
        bean.time = "0:0";
        bean.weekDays = 1 << (inAWeek.get(Calendar.DAY_OF_WEEK) - 1);
        // The weekday is read before adding seven days. The year is compared as well, because a
        // week later can fall in the next year.
        inAWeek.add(Calendar.DAY_OF_MONTH, 7);
        Calendar next = new AlarmTimeCalculator().computeNextTrigger(bean);
        assertEquals(inAWeek.get(Calendar.YEAR), next.get(Calendar.YEAR));
        assertEquals(inAWeek.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
    }
}
