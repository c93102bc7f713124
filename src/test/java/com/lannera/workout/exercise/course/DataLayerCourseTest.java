package com.lannera.workout.exercise.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannera.workout.exercise.http.DataLayerTestServer;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.model.ClassInfoCache;
import com.lannera.workout.exercise.model.GroupInfoCache;
import com.lannera.workout.exercise.model.bean.GroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The course detail job as CourseHelper joins it: network reply, then the file cache. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerCourseTest {

    private static final String ACTIONS = "{\"actions\":[{\"id\":\"squat\",\"title\":\"Squat\",\"fitCount\":12,"
            + "\"fitTimer\":-1,\"countTime\":2.5,\"sleepTimer\":20},{\"id\":\"plank\",\"title\":\"Plank\","
            + "\"fitCount\":-1,\"fitTimer\":30,\"sleepTimer\":10}]}";

    static class Result implements IResponse<GroupInfo> {
        volatile GroupInfo data;
        volatile String error;

        public void onSuccess(GroupInfo data) { this.data = data; }
        public void onFail(String errorMsg) { error = errorMsg; }
    }

    @Test
    public void classInfoReplyBecomesGroupInfoAndIsCachedForTheNextLoad() throws Exception {
        DataLayerTestServer server = DataLayerTestServer.get();
        server.replies.put("workout/getClassInfo", "{\"success\":1,\"message\":\"\",\"data\":" + ACTIONS + "}");

        final Result network = new Result();
        ClassInfoCache.loadClassInfo("tr1k1_leg_day_1_le1", network);
        DataLayerTestServer.waitFor(() -> network.data != null || network.error != null);

        assertNotNull(network.error, network.data);
        assertEquals(2, network.data.getActions().size());
        assertEquals("squat", network.data.getActions().get(0).getId());
        assertEquals(2.5, network.data.getActions().get(0).getCountTime(), 0);
        assertEquals(30, network.data.getActions().get(1).getFitTimer());
        // The request went out DES-encrypted with the class code and the phead.
        String request = server.requests.get("workout/getClassInfo");
        assertTrue(request, request.contains("\"classCode\":\"tr1k1_leg_day_1_le1\"") && request.contains("\"phead\""));

        GroupInfoCache.saveGroupInfo(network.data, "tr1k1_leg_day_1_le1");
        final Result cached = new Result();
        DataLayerTestServer.waitFor(() -> GroupInfoCache.loadGroupInfo("tr1k1_leg_day_1_le1", cached) && cached.data != null);
        assertEquals("plank", cached.data.getActions().get(1).getId());
    }

    @Test
    public void aFailedReplyReachesTheCallerAsAnError() throws Exception {
        DataLayerTestServer server = DataLayerTestServer.get();
        server.replies.put("workout/getClassInfo", "{\"success\":0,\"message\":\"unknown class\"}");

        final Result result = new Result();
        ClassInfoCache.loadClassInfo("no_such_class", result);
        DataLayerTestServer.waitFor(() -> result.data != null || result.error != null);

        assertEquals("unknown class", result.error);
    }
}
