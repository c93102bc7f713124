/*
 * Fetches a training camp through HttpHelper.getTramCampInfo from the local server. It then stores
 * the camp's days with TrainingPlanCampDao and reads them back by camp id. The checks cover the
 * day count and the first course's id, calories and audio URL. Result collects either the reply or
 * the failure, and each wait ends on either one, so a failure stops the wait instead of running
 * into the time limit. An unknown camp id must come back as a failure whose message names that id.
 */
package com.lannera.workout.exercise.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannera.workout.exercise.MainLooper;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.PlanDay;
import com.lannera.workout.exercise.http.bean.TramCampData;
import com.lannera.workout.exercise.model.bean.CourseInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.ServersForTests;

/** A training camp's days, fetched from the local workout server and kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerCampTest {

    /**
     * Collects the camp reply or the failure message. Both fields are volatile because the polling
     * thread reads them.
     */
    static class Result implements IResponse<TramCampData> {
        volatile TramCampData data;
        volatile String error;

        public void onSuccess(TramCampData data) { this.data = data; }
        public void onFail(String errorMsg) { error = errorMsg; }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        ServersForTests.pointAppHere();
    }

    @Test
    public void aCampReplyBecomesDaysOfCoursesThatAreStoredForTheCamp() throws Exception {
        final Result result = new Result();
        HttpHelper.getTramCampInfo(result, "1", "camp_core_10");
        MainLooper.waitFor("the camp's reply", 500, 0, () -> result.data != null || result.error != null);

        // The error is used as the assertion message, so a failed reply shows the server's text.
        assertNotNull(result.error, result.data);
        assertEquals(10, result.data.getDays().size());
        TrainingPlanCampDao dao = TrainingPlanCampDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveDays("camp_core_10", result.data.getDays());
        // The main looper is idled after saveDays so that any save posted to it completes before
        // the query.
        shadowOf(Looper.getMainLooper()).idle();

        List<PlanDay> days = dao.queryDays("camp_core_10");
        assertEquals(10, days.size());
        CourseInfo first = days.get(0).getClasses().get(0);
        assertEquals("tr1k1_abs_day_1_le1", first.getId());
        assertTrue(first.getCalories() > 0);
        // The audio URL is checked by its path ending, because the host comes from the local
        // server.
        assertTrue(first.getAudioResourceUrl().endsWith("/files/course/tr1k1_abs_day_1_le1/audio.zip"));
    }

    @Test
    public void anUnknownCampIsAFailure() throws Exception {
        final Result result = new Result();
        HttpHelper.getTramCampInfo(result, "1", "no_such_camp");
        MainLooper.waitFor("the camp's reply", 500, 0, () -> result.data != null || result.error != null);

        // String.valueOf turns a null error into the text "null". If data arrived instead, the
        // check then fails on that text rather than throwing a NullPointerException.
        assertTrue(String.valueOf(result.error), String.valueOf(result.error).contains("no_such_camp"));
    }
}
