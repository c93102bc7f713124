/*
 * Drives the app's own loaders and HttpHelper against the local servers that
 * ServersForTests.pointAppHere sets up once for the class. Each test then checks what comes back:
 * the home page categories, a course's actions and their saved copy, an error for an unknown
 * course, and diet plans built from body data. Replies arrive asynchronously, so each test polls a
 * condition through waitFor, which hands off to MainLooper.waitFor. Recorder collects the
 * CourseCallback results in volatile fields that the polling reads. DietManager is a singleton, so
 * the plan it keeps is read back by later steps.
 */
package com.lannera.workout.exercise.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lannera.workout.exercise.MainLooper;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.diet.DietManager;
import com.lannera.workout.exercise.http.HttpHelper;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.FoodData;
import com.lannera.workout.exercise.http.bean.FoodMessage;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.http.bean.RecipesUserInfo;
import com.lannera.workout.exercise.model.FoodCache;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.GroupInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.activity.CustomizedDietStep2Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.ServersForTests;

/**
 * The workout jobs through the app's own classes against the local replacement server
 * (stubs/server) on a free local port: the home page, a course's actions, a recipe plan.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutServerTest {

    /**
     * Runs once before any test, so every request made in this class reaches the local servers.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        ServersForTests.pointAppHere();
    }

    @Test
    public void homePageLoadsCategoriesWithTheirCoursesAndCamps() throws Exception {
        final Recorder<HomePageData> home = new Recorder<>();
        // CourseHelper2.load reports through the Recorder's callbacks, and the test waits only for
        // the network result.
        new CourseHelper2().load(home);
        waitFor(() -> home.network != null);

        List<String> names = new ArrayList<>();
        for (CourseCategoryInfo category : home.network.getHomePageList()) {
            names.add(category.getName());
            assertFalse(category.getCourses().isEmpty());
        }
        // The categories must arrive in this order, and the loop above has already required each
        // one to hold at least one course.
        assertEquals("[Beginner, Intermediate, Advanced]", names.toString());
        assertEquals("tr1k1_abs_day_1_le1", home.network.getHomePageList().get(0).getCourses().get(0).getId());
        // The third category's first course must carry a positive calorie value.
        assertTrue(home.network.getHomePageList().get(2).getCourses().get(0).getCalories() > 0);
        assertEquals(3, home.network.getTrainingCampList().size());
        // The audio URL is checked only by its ending, because host and port come from the
        // server's free port.
        assertTrue(home.network.getPublicAudioResource().endsWith("/files/audio/public.zip"));
    }

    @Test
    public void courseActionsLoadAndAreCached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Recorder<GroupInfo> first = new Recorder<>();
        // This is the first load of the course, so there is no saved copy. The cache must still be
        // null once the network result with five actions has arrived.
        new CourseHelper(activity, first, "core_builder_le2").loadCourse();
        waitFor(() -> first.network != null);
        assertNull(first.cache);
        assertEquals(5, first.network.getActions().size());
        assertEquals("mountain_climber", first.network.getActions().get(0).getId());
        // The first action is timed at 30 and the second is counted at 16.
        assertEquals(30, first.network.getActions().get(0).getFitTimer());
        assertEquals(16, first.network.getActions().get(1).getFitCount());

        // A second look at the course starts from the saved copy.
        final Recorder<GroupInfo> second = new Recorder<>();
        new CourseHelper(activity, second, "core_builder_le2").loadCourse();
        // The test waits for both callbacks, so the assertions see the saved copy that the first
        // load wrote.
        waitFor(() -> second.cache != null && second.network != null);
        assertEquals(5, second.cache.getActions().size());
        assertEquals("crunches", second.cache.getActions().get(1).getId());
    }

    @Test
    public void anUnknownCourseIsReportedAsAnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Recorder<GroupInfo> course = new Recorder<>();
        // The error message must name the unknown id, and no network result may be delivered.
        new CourseHelper(activity, course, "no_such_course").loadCourse();
        waitFor(() -> course.error != null);
        assertTrue(course.error, course.error.contains("no_such_course"));
        assertNull(course.network);
    }

    @Test
    public void aRecipePlanFollowsTheBodyDataAndIsSaved() throws Exception {
        // These body values feed the calorie figure below: 800 + 1062.5 - 150 - 78 = 1634.5, times
        // 1.55 gives about 2533.5, and less 500 leaves 2033.
        RecipesUserInfo user = new RecipesUserInfo();
        user.setAge(30);
        user.setHeight(170);
        user.setWeight(80);
        user.setCoefficient(2);
        user.setTarget(1);
        user.setPreference(1);
        // The reply goes to DietManager, which keeps and saves it, as loadRecipesInfo does.
        HttpHelper.getRecipesInfo(HandlerHub.getContext(), user, DietManager.getInstance());
        final FoodData[] saved = new FoodData[1];
        // Each poll loads the saved diet from FoodCache and idles the main looper so its callback
        // runs. The poll succeeds once DietManager has stored the reply.
        waitFor(() -> {
            FoodCache.loadDiet(new IResponse<FoodData>() {
                @Override
                public void onSuccess(FoodData data) {
                    saved[0] = data;
                }

                @Override
                public void onFail(String errorMsg) {
                }
            });
            shadowOf(Looper.getMainLooper()).idle();
            return saved[0] != null;
        });
        FoodData plan = saved[0];
        // (10*80 + 6.25*170 - 5*30 - 78) * 1.55 - 500: fat loss at a moderate activity.
        assertEquals(2033, plan.getCaloriesTotal());
        assertEquals(7, plan.getPlanDays());
        assertEquals(7, plan.getRecipeList().size());
        FoodMessage breakfast = plan.getRecipeList().get(0).getBreakfast();
        assertTrue(breakfast.isSimpleFood());
        // A quarter of the day, within the portion rounding.
        assertTrue(String.valueOf(breakfast.getCalories()), Math.abs(breakfast.getCalories() - 2033 / 4) < 50);
        // DietManager keeps the plan in memory as well as in FoodCache.
        assertEquals(2033, DietManager.getInstance().getFoodData().getCaloriesTotal());
    }

    @Test
    public void bodyDataGivingTooFewCaloriesIsRefused() throws Exception {
        // A stored meal choice is seeded first so the test can see it cleared by the refused plan.
        PreferenceHelper.of("").putString2("Breakfast", "kept meal");
        RecipesUserInfo user = tooLightToFeed();
        final FoodData[] reply = new FoodData[1];
        HttpHelper.getRecipesInfo(HandlerHub.getContext(), user, new IResponse<FoodData>() {
            @Override
            public void onSuccess(FoodData data) {
                reply[0] = data;
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
        waitFor(() -> reply[0] != null);
        // A refused plan still arrives through onSuccess, marked by a negative calorie total
        // rather than by onFail.
        assertTrue(reply[0].getCaloriesTotal() < 0);
        // An empty plan clears the meals the user had picked.
        assertNull(PreferenceHelper.of("").getString("Breakfast"));
    }

    @Test
    public void aRefusedPlanOnTheDietSetupKeepsTheStoredPlanAndTheScreen() throws Exception {
        RecipesUserInfo user = tooLightToFeed();
        // The stored plan is captured before the click so the test can later check that the object
        // is the same one.
        FoodData stored = DietManager.getInstance().getFoodData();
        Intent intent = new Intent().putExtra("recipes_user_info", user);
        CustomizedDietStep2Activity step2 = Robolectric.buildActivity(CustomizedDietStep2Activity.class, intent)
                .setup().get();
        // Clicking finish sends the request and shows a waiting dialog. The dialog closing is the
        // sign that the reply was handled.
        step2.findViewById(R.id.fl_finish).performClick();
        final Dialog waiting = ShadowDialog.getLatestDialog();
        waitFor(() -> !waiting.isShowing());
        assertEquals(step2.getString(R.string.diet_personal_info_incorrect), ShadowToast.getTextOfLatestToast());
        // assertSame needs the very same object, so the plan must not be replaced even by one with
        // equal content.
        assertSame(stored, DietManager.getInstance().getFoodData());
        // The screen must stay open so the user can correct the data.
        assertFalse(step2.isFinishing());
    }

    /** Body data for which the server gives no plan: too few calories. */
    private static RecipesUserInfo tooLightToFeed() {
        // Only age, height and weight are set, and every other field keeps its default.
        RecipesUserInfo user = new RecipesUserInfo();
        user.setAge(90);
        user.setHeight(100);
        user.setWeight(20);
        return user;
    }

    /**
     * This is the shared polling helper: each wait in this class goes through it with the same
     * limits and message.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        MainLooper.waitFor("timed out", 500, 0, condition);
    }

    /**
     * Captures the CourseCallback results. The fields are volatile so that values written by a
     * callback on another thread are seen by the polling test thread.
     */
    private static class Recorder<T> implements CourseCallback<T> {
        volatile T cache;
        volatile T network;
        volatile String error;

        @Override
        public void onCacheLoaded(T data) {
            cache = data;
        }

        @Override
        public void onNetworkLoaded(T data) {
            network = data;
        }

        @Override
        public void onLoading2() {
        }

        @Override
        public void onNoNetwork() {
        }

        @Override
        public void onError(String message) {
            error = message;
        }
    }
}
