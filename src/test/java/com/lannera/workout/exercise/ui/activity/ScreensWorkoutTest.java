/*
 * Runs one built-in course end to end: loads the home data from local test servers, finds a fixed
 * course id, opens its page and starts it. It then steps the training screen through every move
 * and rest until the finish screen opens. Control passes between activities only through their
 * started Intents, which the test turns into the next activity by hand, including handing the rest
 * screen's result back to the training screen. Timing comes from the paused main looper plus short
 * real sleeps, since the voice clips count in real time.
 */
package com.lannera.workout.exercise.ui.activity;

import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.follow;
import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.text;
import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannera.workout.exercise.ClipLengths;
import com.lannera.workout.exercise.MainLooper;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseCallback;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.media.TtsFileLocator;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.ServersForTests;

/**
 * A workout as the user runs it, against the local replacement servers (stubs/server), with the
 * bundled media the app copies at its start and the clips' lengths given to the host's player.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensWorkoutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once for the class, before any request the test triggers.
        ServersForTests.pointAppHere();
    }

    @Test
    public void aBuiltInCourseRunsFromItsPageThroughEveryMoveAndRestToTheFinish() throws Exception {
        // Installed before any playback so the player knows the clips' lengths.
        ClipLengths.install();
        final List<HomePageData> home = new ArrayList<>();
        // Only the network result is kept; a cache hit is ignored, so the course list reflects the
        // servers.
        new CourseHelper2().load(new CourseCallback<HomePageData>() {
            public void onCacheLoaded(HomePageData data) {}
            public void onNetworkLoaded(HomePageData data) { home.add(data); }
            public void onLoading2() {}
            public void onNoNetwork() {}
            public void onError(String error) {}
        });
        // Blocks until the network callback has added the home data.
        MainLooper.waitFor("the home page", 600, 100, () -> !home.isEmpty());
        CourseInfo arms = null;
        for (CourseCategoryInfo category : home.get(0).getHomePageList()) {
            for (CourseInfo course : category.getCourses()) {
                // Keeps the last course with this id; if none matches, arms stays null and the
                // course page is started with null.
                arms = "tr1k1_arm_day_1_le1".equals(course.getId()) ? course : arms;
            }
        }

        // A bare host activity whose started Intent opens the course page.
        Activity sport = Robolectric.buildActivity(Activity.class).setup().get();
        ListLevelActivity.start(sport, arms);
        final ListLevelActivity page = follow(sport, ListLevelActivity.class);
        // The moves come from the server; the bundled clips are copied a few seconds after start.
        MainLooper.waitFor("the moves and the bundled clips", 600, 100, () -> text(page, R.id.course_moves).equals("4 moves") && TtsFileLocator.locate(page, "the_next") != null);
        page.findViewById(R.id.btn_start).performClick();
        // On mobile data the download of the course's files asks first.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        MainLooper.waitFor("the course files", 600, 100, () -> shadowOf(page).peekNextStartedActivity() != null);
        // Built from the Intent the page started, so the training screen gets the course as its
        // "data" extra.
        ActivityController<TrainActivity> train = Robolectric.buildActivity(TrainActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible();

        // Each move's title and counter as it ends (a rest or the finish opens), while the voice
        // clips count in real time. Previous, tapped as the last move shows, replays the one
        // before it, which then counts to its end again.
        List<ActionInfo> moves = ((CourseInfo) train.get().getIntent().getParcelableExtra("data")).getGroupInfos().getActions();
        List<String> expected = new ArrayList<>();
        for (ActionInfo move : moves) {
            // A fitCount of -1 marks a timed move, whose total is its timer instead; a move of 12
            // reps titled "Squat" expects "Squat 12/12".
            int total = move.getFitCount() != -1 ? move.getFitCount() : move.getFitTimer();
            expected.add(move.getTitle() + " " + total + "/" + total);
        }
        // The last move's text while its counter still reads 0: "Plank 30/30" becomes "Plank
        // 0/30". Seeing it triggers the Previous tap.
        String last = expected.get(expected.size() - 1).replaceFirst(" \\d+/", " 0/");
        // Previous replays the move before the last, so its end appears twice and is inserted just
        // before the last entry. With moves A, B, C the expected ends are A, B, B, C. This needs
        // at least two moves.
        expected.add(expected.size() - 1, expected.get(expected.size() - 2));
        boolean back = false;
        List<String> ends = new ArrayList<>();
        String shown = "";
        long changed = System.nanoTime();
        Intent next;
        while (true) {
            idle(50);
            Thread.sleep(20);
            // Title and counter combined; any change resets the stall timer.
            String now = text(train.get(), R.id.title) + " " + text(train.get(), R.id.current_position);
            if (!now.equals(shown)) {
                shown = now;
                changed = System.nanoTime();
            }
            if (!back && now.equals(last)) {
                // performClick returns true only when a click listener ran, so the tap happens
                // once, and it is retried while the button has no listener.
                back = train.get().findViewById(R.id.pre).performClick();
            }
            // Fails if the shown text has not changed for 15 seconds of real time.
            assertTrue("stalled at " + shown + " after " + ends, System.nanoTime() - changed < 15_000_000_000L);
            next = shadowOf(train.get()).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // A started activity means the move that was showing has ended.
            ends.add(shown);
            if (!RestActivity.class.getName().equals(next.getComponent().getClassName())) {
                break;
            }
            // The rest covers the training screen and hands its result back to it.
            train.pause();
            RestActivity rest = Robolectric.buildActivity(RestActivity.class, next).setup().visible().get();
            train.stop();
            // Up to 120 s of looper time for the rest to count down and finish itself.
            for (int i = 0; i < 120 && !rest.isFinishing(); i++) {
                idle(1000);
            }
            assertTrue("rest after " + shown, rest.isFinishing());
            train.restart();
            // Delivers the rest's result code and data to the training screen, between restart and
            // resume, as a returning activity would.
            shadowOf(train.get()).receiveResult(next, shadowOf(rest).getResultCode(), shadowOf(rest).getResultIntent());
            train.resume();
            // Resets the stall clock so the rest's duration does not count against the next move.
            changed = System.nanoTime();
        }
        assertEquals(expected, ends);
        assertEquals(CourseFinishActivity.class.getName(), next.getComponent().getClassName());
        CourseFinishActivity finish = Robolectric.buildActivity(CourseFinishActivity.class, next).setup().get();
        // The finish screen shows the number of moves, not of ends, which include the replay.
        assertEquals(String.valueOf(moves.size()), text(finish, R.id.tv_moves));
    }
}
