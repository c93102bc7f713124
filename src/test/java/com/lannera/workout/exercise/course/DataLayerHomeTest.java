package com.lannera.workout.exercise.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lannera.workout.exercise.config.CacheDirs;
import com.lannera.workout.exercise.http.DataLayerTestServer;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.HomeCache;
import com.lannera.workout.exercise.model.HomePageLoader;
import com.lannera.workout.exercise.model.bean.CourseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page job as CourseHelper2 joins it: network reply, then the file cache. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerHomeTest {

    private static final String HOME = "{\"publicAudioResourceUrl\":\"http://127.0.0.1/packs/common.zip\","
            + "\"publicAudioResourceSize\":2048,\"homePageList\":[{\"name\":\"Abs\",\"courses\":[{\"id\":"
            + "\"tr1k1_abs_day_1_le1\",\"name\":\"Abs basic\",\"versionCode\":\"3\",\"kcal\":60,\"duration\":7,"
            + "\"difficulty\":1,\"resourceUrl\":\"http://127.0.0.1/packs/abs.zip\",\"resourceSize\":512}]}],"
            + "\"trainingCampList\":[{\"code\":\"camp1\",\"name\":\"30 days\",\"daysNum\":30}]}";

    static class Result implements IResponse<HomePageData> {
        volatile HomePageData data;
        volatile String error;

        public void onSuccess(HomePageData data) { this.data = data; }
        public void onFail(String errorMsg) { error = errorMsg; }
    }

    @Test
    public void theHomePageReplyBecomesCoursesAndIsCachedWithTheCommonPack() throws Exception {
        DataLayerTestServer server = DataLayerTestServer.get();
        server.replies.put("workout/getHomePageConfig", "{\"success\":1,\"message\":\"\",\"data\":" + HOME + "}");

        final Result network = new Result();
        HomePageLoader.fetchHomePage(network);
        DataLayerTestServer.waitFor(() -> network.data != null || network.error != null);

        assertNotNull(network.error, network.data);
        CourseInfo course = network.data.getHomePageList().get(0).getCourses().get(0);
        assertEquals("Abs basic", course.getTitle());
        assertEquals(60, course.getCalories());
        assertEquals("3", course.getVersionCode());
        assertEquals("camp1", network.data.getTrainingCampList().get(0).getCode());

        HomeCache.saveHomePage(network.data);
        assertEquals("http://127.0.0.1/packs/common.zip", CacheDirs.getCommonResourceUrl());
        assertEquals(2048, CacheDirs.getCommonResourceSize());
        final Result cached = new Result();
        DataLayerTestServer.waitFor(() -> {
            HomeCache.loadHomePage(cached);
            return cached.data != null;
        });
        assertEquals("tr1k1_abs_day_1_le1", cached.data.getHomePageList().get(0).getCourses().get(0).getId());
        assertEquals("30 days", cached.data.getTrainingCampList().get(0).getName());
    }
}
