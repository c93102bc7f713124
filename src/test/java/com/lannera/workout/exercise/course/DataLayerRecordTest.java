/*
 * Saves a finished course through TrainingRecordHelper and checks three effects. There must be one
 * more row in TrainingRecordDao, and today's entry in the current week must show more minutes.
 * CourseFinishNotifier must also hand the saved record to a listener registered beforehand. Counts
 * are taken before the save and compared as differences, so the test holds whatever rows earlier
 * tests left in the shared database.
 */
package com.lannera.workout.exercise.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.Pair;

import com.lannera.workout.exercise.database.TrainingRecordDao;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerRecordTest {

    @Test
    public void aFinishedCourseIsSavedAnnouncedAndCountedForToday() {
        TrainingRecordDao dao = TrainingRecordDao.getInstance();
        int recordsBefore = dao.queryAll().size();
        int minutesBefore = todaysMinutes(dao);
        // A one-element array lets the lambda store the announced record. The listener is
        // registered before the save so the announcement is not missed.
        final TrainingRecordBean[] announced = new TrainingRecordBean[1];
        new CourseFinishNotifier().register(RuntimeEnvironment.getApplication(), bean -> announced[0] = bean);

        CourseInfo info = new CourseInfo();
        info.setId("tr1k1_abs_day_1_le1");
        info.setName("Abs basic");
        info.setDuration(7);
        info.setKcal(60);
        // The weekly minutes follow this real duration in milliseconds, not setDuration(7): the
        // assertion below expects a rise of 2, not 7.
        info.setTrainRealDuration(125000);
        TrainingRecordHelper.saveRecord(RuntimeEnvironment.getApplication(), info);
        shadowOf(Looper.getMainLooper()).idle();

        List<TrainingRecordBean> records = dao.queryAll();
        assertEquals(recordsBefore + 1, records.size());
        // The new record is taken as the last row, so queryAll must return rows in insertion
        // order.
        TrainingRecordBean saved = records.get(records.size() - 1);
        assertEquals("tr1k1_abs_day_1_le1", saved.courseId);
        assertEquals(60, saved.courseKcal);
        // 125 s count as 2 minutes in today's bar of the week.
        assertEquals(minutesBefore + 2, todaysMinutes(dao));
        assertNotNull(announced[0]);
        assertEquals("tr1k1_abs_day_1_le1", announced[0].courseId);
    }

    /**
     * Finds today's entry among the week's (day, minutes) pairs by comparing calendar days. It
     * fails the test if no pair falls on today.
     */
    private static int todaysMinutes(TrainingRecordDao dao) {
        for (Pair<Date, Integer> day : dao.queryCurrentWeekCounts()) {
            if (DateUtils.isSameDay(day.first, new Date())) {
                return day.second;
            }
        }
        throw new AssertionError("today is not in the current week");
    }
}
