/*
 * Runs one end-to-end path against the local servers: the home screen opens the camp's plan page,
 * and its Day 1 card is confirmed along with the mobile-data download prompt. The test then drains
 * the started-activity queue until it finds the training screen's intent and waits for a voice
 * clip to be located. Last, it builds the training screen from that intent and watches its
 * position counter move past the first move.
 */
package com.lannera.workout.exercise.ui.activity;

import static com.lannera.workout.exercise.ui.activity.ScreensCourseTest.around;
import static com.lannera.workout.exercise.ui.activity.ScreensCourseTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.lannera.workout.exercise.ClipLengths;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.media.TtsFileLocator;
import com.lannera.workout.exercise.ui.widget.training.RecommendPlanWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ServersForTests;

/**
 * A camp day's workout, on the local servers with the bundled media the app copies once at its
 * start (so in a JVM of its own).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensCampWorkoutTest {

    /**
     * Runs once before the class, so the home screen and plan page load their data from the local
     * servers.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        ServersForTests.pointAppHere();
    }

    @Test
    public void dayOneOfACampStartsItsWorkout() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final PlanTrainActivity plan = ScreensCourseTest.openCamp(home, "7-Day Fat Burn", RecommendPlanWidget.class);
        // around() finds the card that holds the "Day 1" text, and its sure button starts the day.
        around(plan.getWindow().getDecorView(), "Day 1", CardView.class).findViewById(R.id.sure).performClick();
        // On mobile data the download asks first.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // A one-element array, so that the lambda passed to waitFor can store the intent it finds.
        final Intent[] start = {null};
        waitFor(() -> {
            // Pops started intents until one targets TrainActivity or the queue is empty. Any
            // other intent is dropped because the ternary leaves the slot null, and a later poll
            // picks up intents that arrive afterwards.
            for (Intent next; start[0] == null && (next = shadowOf(plan).getNextStartedActivity()) != null; ) {
                start[0] = TrainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return start[0] != null;
        });

        // The training screen counts its first move on with the clips in place.
        waitFor(() -> TtsFileLocator.locate(plan, "the_next") != null);
        ClipLengths.install();
        // The training screen is built from the exact intent the plan page issued, so it gets the
        // day's course data as the app passed it.
        TrainActivity train = Robolectric.buildActivity(TrainActivity.class, start[0]).setup().visible().get();
        final TextView position = train.findViewById(R.id.current_position);
        // The counter starts with "0/" before the first move is counted. Waiting for the prefix to
        // change shows the screen advanced while the looper ran.
        assertTrue(position.getText().toString().startsWith("0/"));
        waitFor(() -> !position.getText().toString().startsWith("0/"));
    }
}
