package com.lannera.workout.exercise.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannera.workout.exercise.http.DataLayerTestServer;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.PlanDay;
import com.lannera.workout.exercise.http.bean.TramCampData;
import com.lannera.workout.exercise.model.bean.CourseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerCampTest {

    private static final String CAMP = "{\"versionCode\":\"3\",\"level\":\"1\",\"days\":[{\"code\":\"day1\","
            + "\"totalTime\":7,\"totalKcal\":60,\"level\":\"1\",\"classes\":[{\"id\":\"tr1k1_abs_day_1_le1\","
            + "\"name\":\"Abs basic\",\"kcal\":60,\"duration\":7,\"difficulty\":0,\"audioResourceUrl\":"
            + "\"http://127.0.0.1/packs/abs_audio.zip\",\"audioResourceSize\":300}]}]}";

    static class Result implements IResponse<TramCampData> {
        volatile TramCampData data;
        volatile String error;

        public void onSuccess(TramCampData data) { this.data = data; }
        public void onFail(String errorMsg) { error = errorMsg; }
    }

    @Test
    public void aCampReplyBecomesDaysOfCoursesThatAreStoredForTheCamp() throws Exception {
        DataLayerTestServer server = DataLayerTestServer.get();
        server.replies.put("workout/getTramCampInfo", "{\"success\":1,\"message\":\"\",\"data\":" + CAMP + "}");

        final Result result = new Result();
        HttpHelper.getTramCampInfo(result, "3", "camp1");
        DataLayerTestServer.waitFor(() -> result.data != null || result.error != null);

        assertNotNull(result.error, result.data);
        assertTrue(server.requests.get("workout/getTramCampInfo").contains("\"traincampCode\":\"camp1\""));
        TrainingPlanCampDao dao = TrainingPlanCampDao.getInstance(RuntimeEnvironment.getApplication());
        dao.saveDays("camp1", result.data.getDays());
        shadowOf(Looper.getMainLooper()).idle();

        List<PlanDay> days = dao.queryDays("camp1");
        assertEquals(1, days.size());
        assertEquals("day1", days.get(0).getCode());
        CourseInfo course = days.get(0).getClasses().get(0);
        assertEquals("Abs basic", course.getTitle());
        assertEquals(60, course.getCalories());
        assertEquals("http://127.0.0.1/packs/abs_audio.zip", course.getAudioResourceUrl());
        assertEquals(300, course.getAudioResourceSize());
    }

    @Test
    public void aReplyThatIsNotTheCipherTextIsAFailure() throws Exception {
        DataLayerTestServer server = DataLayerTestServer.get();
        server.replies.remove("workout/getTramCampInfo");

        final Result result = new Result();
        HttpHelper.getTramCampInfo(result, "3", "camp2");
        DataLayerTestServer.waitFor(() -> result.data != null || result.error != null);

        assertNotNull(result.error);
    }
}
