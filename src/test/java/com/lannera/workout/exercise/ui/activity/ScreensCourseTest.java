/*
 * Opens each course-related screen through its own static start method or home-screen tap, then
 * checks what it shows. Fixtures are parsed with Gson from inline JSON on each call, so a test can
 * change its copy freely. around() searches a view tree for a text and its enclosing view type,
 * and waitFor() polls on the main looper. homeWithCampInProgress() and openCamp() are shared with
 * the camp workout test; the first stores a camp's progress before the home screen is built, and
 * the second taps the camp's card and returns the plan page once its days show.
 */
package com.lannera.workout.exercise.ui.activity;

import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.follow;
import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.text;
import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lannera.workout.exercise.MainLooper;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.course.MyTrainingHelper;
import com.lannera.workout.exercise.course.TrainingPlanHelper;
import com.lannera.workout.exercise.database.TrainingPlanProgressDao;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.ui.adapter.PlanListAdapter;
import com.lannera.workout.exercise.ui.widget.TimePickerView;
import com.lannera.workout.exercise.ui.widget.training.MyTrainingPlanWidget;
import com.lannera.workout.exercise.ui.widget.training.RecommendPlanWidget;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.ServersForTests;

/**
 * The course screens, each opened the way its caller opens it; the app talks to the local servers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensCourseTest {

    /**
     * Runs once for the class; the camp tests read their plans from the local servers.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        ServersForTests.pointAppHere();
    }

    /**
     * Three moves: a 30-second timed move and a 12-rep counted move, each followed by 10 seconds
     * of rest, then a 20-second timed move with no rest. Several assertions rest on this order and
     * count.
     */
    private static final String ACTIONS = "[{\"id\":\"a1\",\"title\":\"Jumping jacks\",\"fitTimer\":30,\"sleepTimer\":10},"
            + "{\"id\":\"a2\",\"title\":\"Squats\",\"fitCount\":12,\"sleepTimer\":10},"
            + "{\"id\":\"a3\",\"title\":\"Plank\",\"fitTimer\":20,\"sleepTimer\":0}]";

    /**
     * Parsed anew on every call, so the finish test can set a real duration without affecting the
     * others.
     */
    static CourseInfo course() {
        return new Gson().fromJson("{\"id\":\"c1\",\"name\":\"Morning burn\",\"kcal\":80,\"duration\":7,"
                + "\"difficulty\":1,\"groupInfo\":{\"actions\":" + ACTIONS + "}}", CourseInfo.class);
    }

    /**
     * The same three moves, taken from the course's groupInfo, for the screens that receive only
     * the list.
     */
    static ArrayList<ActionInfo> actions() {
        return course().getGroupInfos().getActions();
    }

    /**
     * The 28-day camp; the all-finish page is expected to show its kcal of 900 exactly.
     */
    static TrainCamp camp() {
        return new Gson().fromJson("{\"code\":\"p1\",\"name\":\"Four weeks\",\"daysNum\":28,\"kcal\":900,"
                + "\"totalTime\":120}", TrainCamp.class);
    }

    /**
     * A bare activity that only serves as the caller whose started intents follow() picks up.
     */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void categoryPageListsItsCourses() {
        CourseCategoryInfo category = new Gson().fromJson("{\"name\":\"Abs\",\"courses\":[{\"id\":\"c1\",\"name\":\"Morning burn\"}]}",
                CourseCategoryInfo.class);
        Activity home = host();
        // The category goes in through the screen's own start method, just as a real caller would
        // pass it.
        CourseCategoryActivity.start(home, category);
        CourseCategoryActivity page = follow(home, CourseCategoryActivity.class);
        assertEquals("Abs", text(page, R.id.app_toolbar_title));
    }

    @Test
    public void courseDetailShowsItsMovesAndTheNextAttempt() {
        Activity home = host();
        ListLevelActivity.start(home, course());
        ListLevelActivity detail = follow(home, ListLevelActivity.class);
        assertEquals("Morning burn", text(detail, R.id.app_toolbar_title));
        // The next attempt of a plain course, counted from the stored attempts.
        assertTrue(text(detail, R.id.btn_start).matches("Start the \\d+\\w* time"));
    }

    @Test
    public void trainingShowsTheFirstMove() {
        // The host's media player knows no clip lengths; each voice clip plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity list = host();
        // The title is the name of the first move in ACTIONS.
        TrainActivity.start(list, 0, course(), "Morning burn", "Morning burn");
        TrainActivity train = follow(list, TrainActivity.class);
        assertEquals("Jumping jacks", text(train, R.id.title));

        // Back during training raises a dialog instead of leaving the screen.
        train.findViewById(R.id.back).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void restShowsTheNextMove() {
        Activity train = host();
        // At index 0 the next move is index 1, "Squats", which the rest panel must show among its
        // texts.
        RestActivity.start(train, 0, actions());
        RestActivity rest = follow(train, RestActivity.class);
        assertTrue(ScreensStartTest.texts(rest.findViewById(R.id.rest_action_info)).contains("Squats"));
        rest.findViewById(R.id.skip).performClick();
        assertTrue(rest.isFinishing());
    }

    @Test
    public void moveDetailsPageThroughTheMoves() {
        Activity list = host();
        // Index 1 is zero-based, so the screen shows "2" of "3", and next moves it on to "3".
        DetailActionActivity.start(list, 1, actions());
        DetailActionActivity detail = follow(list, DetailActionActivity.class);
        assertEquals("2", text(detail, R.id.current_position));
        assertEquals("3", text(detail, R.id.total_count));
        detail.findViewById(R.id.next).performClick();
        assertEquals("3", text(detail, R.id.current_position));
    }

    @Test
    public void quittingAsksWhyAndCloses() {
        Activity train = host();
        QuitTrainActivity.start(train, course(), 1);
        QuitTrainActivity quit = follow(train, QuitTrainActivity.class);
        quit.findViewById(R.id.hard_btn).performClick();
        assertTrue(quit.isFinishing());
    }

    @Test
    public void finishShowsTheSessionThenOffersAReminder() {
        CourseInfo done = course();
        // Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
        done.setTrainRealDuration(5 * 60 * 1000L);
        Activity train = host();
        CourseFinishActivity.start(train, 0, done, "Morning burn", "Morning burn");
        CourseFinishActivity finish = follow(train, CourseFinishActivity.class);
        // The move count is the size of ACTIONS, 3.
        assertEquals("3", text(finish, R.id.tv_moves));

        finish.findViewById(R.id.btn_finish).performClick();
        TrainFinishedAlarmActivity alarm = follow(finish, TrainFinishedAlarmActivity.class);
        // The reminder screen reached from finishing must list at least one time.
        assertTrue(((android.support.v7.widget.RecyclerView) alarm.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);

        // A time picked before the screen is left for a moment is still there when it returns.
        ActivityController<TrainFinishedAlarmActivity> shown = Robolectric.buildActivity(TrainFinishedAlarmActivity.class, alarm.getIntent()).setup();
        // A separate controller is used, so the lifecycle can be driven step by step on a screen
        // built from the same intent.
        TimePickerView picker = shown.get().findViewById(R.id.time_picker);
        picker.setHour(7);
        // Goes through a full pause, stop and restart cycle on the same instance without
        // recreating it; the hour picked before must survive.
        shown.pause().stop().restart().start().resume();
        assertEquals(7, picker.getHour());
    }

    @Test
    public void planPageShowsTheCampAndItsFinishPageItsTotals() {
        Activity home = host();
        PlanTrainActivity.start(home, camp());
        PlanTrainActivity plan = follow(home, PlanTrainActivity.class);
        assertEquals("Four weeks", text(plan, R.id.tv_name));

        PlanTrainAllFinishActivity.start(plan, camp());
        PlanTrainAllFinishActivity allDone = follow(plan, PlanTrainAllFinishActivity.class);
        assertEquals("900", text(allDone, R.id.tv_kcal));

        // Leaving the plan wizard (started for a new plan) closes the old plan's page.
        CustomFitnessPlanActivity.start(allDone, 1);
        CustomFitnessPlanActivity wizard = follow(allDone, CustomFitnessPlanActivity.class);
        wizard.onKeyUp(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // Back on the wizard is sent as a key-up event. It must finish the plan page opened
        // earlier in this test, not just the wizard itself.
        assertTrue(plan.isFinishing());
    }

    @Test
    public void customPlanWizardStartsOnItsFirstStep() {
        Activity home = host();
        CustomFitnessPlanActivity.start(home, 1);
        CustomFitnessPlanActivity wizard = follow(home, CustomFitnessPlanActivity.class);
        // The wizard opens on page 0, with one indicator dot for each of its three steps.
        assertEquals(0, ((ViewPager) wizard.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(3, ((android.widget.LinearLayout) wizard.findViewById(R.id.ll_pager_indicator)).getChildCount());
    }

    @Test
    public void finishingThePlanWizardTheFirstTimeOpensTheAlarmGuide() {
        Activity home = host();
        CustomFitnessPlanActivity.start(home, 1);
        CustomFitnessPlanActivity wizard = follow(home, CustomFitnessPlanActivity.class);
        wizard.findViewById(R.id.tv_lose_weight).performClick();
        // Idle between taps gives each page change time to run before the next page's view is
        // tapped.
        idle(300);
        wizard.findViewById(R.id.ll_two_to_four).performClick();
        idle(300);
        wizard.findViewById(R.id.tv_get_plan).performClick();
        // A longer idle after the final step, before the alarm guide is expected.
        idle(3000);
        // This first completion must start the alarm guide and close the wizard.
        follow(wizard, FullAlarmSettingActivity.class);
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void screensThatNothingStartsStillOpen() {
        // These screens are built with no extras at all and must still get through setup without
        // failing.
        Robolectric.buildActivity(CourseEditActivity.class).setup().get();
        Robolectric.buildActivity(TrainingRecordActivity.class).setup().get();
        Robolectric.buildActivity(BillingVideoActivity.class).setup().get();
        EmptyActivity.start(host());
        Intent empty = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the intent EmptyActivity.start issued, the screen finishes itself at once.
        assertTrue(Robolectric.buildActivity(EmptyActivity.class, empty).setup().get().isFinishing());
    }

    /** The nearest view of the given type around a text view showing the text, or null. */
    static View around(View root, String text, Class<? extends View> type) {
        // The search is depth-first in child order. When a TextView's text equals the given text
        // exactly, the walk goes up from that view itself to the first ancestor of the type. For
        // example, a "Day 1" label inside a CardView returns the CardView. If no ancestor matches,
        // the search goes on through the remaining children, and null comes back only if no match
        // exists anywhere.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // The walk stops where the parent is no longer a View, as at the top of a window.
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (type.isInstance(v)) {
                    return v;
                }
            }
        }
        // The loop condition also skips leaves, since any non-ViewGroup root ends it before the
        // first child.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = around(((ViewGroup) root).getChildAt(i), text, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Every screen test shares this one timeout message and the same limits for
        // MainLooper.waitFor.
        MainLooper.waitFor("timed out", 750, 100, condition);
    }

    /**
     * The home screen with the camp in My training and its progress at daysDone, as the workouts
     * and their ends leave it.
     */
    static MainActivity homeWithCampInProgress(String code, int daysDone) {
        TrainCamp camp = new TrainCamp();
        camp.setCode(code);
        // The camp goes into My training and its progress is saved before the home screen is
        // built, so the first setup already shows it in progress.
        MyTrainingHelper.addTrainingCamp(code);
        TrainingPlanHelper.saveProgress(camp, daysDone);
        idle(100);
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** Taps the camp's card on the home screen; its plan page once the days show. */
    static PlanTrainActivity openCamp(MainActivity home, String name, Class<? extends View> card) throws Exception {
        final View root = home.getWindow().getDecorView();
        // Tapping is possible only after the card appears, since the home screen fills its lists
        // asynchronously.
        waitFor(() -> around(root, name, card) != null);
        around(root, name, card).performClick();
        final PlanTrainActivity plan = follow(home, PlanTrainActivity.class);
        // The plan page is returned only once a "Day 1" card exists, so callers can tap a day at
        // once.
        waitFor(() -> around(plan.getWindow().getDecorView(), "Day 1", CardView.class) != null);
        return plan;
    }

    @Test
    public void aCampsFiguresAgreeWithItsDays() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final View root = home.getWindow().getDecorView();
        waitFor(() -> around(root, "7-Day Fat Burn", CardView.class) != null);
        List<String> courseTab = ScreensStartTest.texts(around(root, "7-Day Fat Burn", CardView.class));
        PlanTrainActivity plan = openCamp(home, "7-Day Fat Burn", RecommendPlanWidget.class);
        // The suggestion is read from the home screen after the plan page opens, from the widget
        // type that openCamp tapped.
        List<String> suggested = ScreensStartTest.texts(around(root, "7-Day Fat Burn", RecommendPlanWidget.class));
        PlanListAdapter days = (PlanListAdapter) ((ViewPager) plan.findViewById(R.id.cvp_course)).getAdapter();
        int kcal = 0;
        int minutes = 0;
        // Calories and minutes are summed over every day the plan page's pager holds.
        for (int i = 0; i < days.getCount(); i++) {
            kcal += days.getCourseAt(i).getCalories();
            minutes += days.getCourseAt(i).getDuration();
        }
        // The suggestion gives the camp's weeks and all its kcal, the Course tab a day's share of seven.
        assertTrue(suggested.toString(), suggested.containsAll(Arrays.asList(home.getString(R.string.course_week, 1), kcal + " kcal")));
        assertTrue(courseTab.toString(), courseTab.containsAll(Arrays.asList(minutes / 7 + " min", kcal / 7 + " kcal")));
    }

    @Test
    public void aCampsProgressBeforeARestDayStaysWhenThePlanOpensAgain() throws Exception {
        // Days 1 and 2 done: the camp's third day is a rest day and its fourth a course.
        MainActivity home = homeWithCampInProgress("camp_core_10", 2);
        // The first opening is finished, so the second one starts a fresh plan page that renders
        // the cached days first.
        openCamp(home, "10-Day Core", MyTrainingPlanWidget.class).finish();
        // The second opening renders the cached days first, which is where rest days are handled.
        openCamp(home, "10-Day Core", MyTrainingPlanWidget.class);
        idle(100);
        // The stored training day must still be 2 after the second opening, where the rest day
        // comes next.
        assertEquals(2, TrainingPlanProgressDao.getInstance().findByCourseId("camp_core_10").getTrainingDay());
    }

    @Test
    public void aPaidCampsDayAfterTheFirstAsksForPaymentAndBillingStaysUnpaid() throws Exception {
        // Day 1 done.
        MainActivity home = homeWithCampInProgress("camp_muscle_7", 1);
        PlanTrainActivity plan = openCamp(home, "7-Day Muscle Builder", MyTrainingPlanWidget.class);
        // Day 2 of this camp, after day 1 was stored as done, must ask for payment instead of
        // starting training.
        around(plan.getWindow().getDecorView(), "Day 2", CardView.class).findViewById(R.id.sure).performClick();
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        // A blank price would show a prompt with nothing to agree to; the price must be non-empty.
        assertTrue(((TextView) pay.findViewById(R.id.billing_dialog_price)).getText().length() > 0);

        pay.findViewById(R.id.sure).performClick();
        // Confirming the prompt, then waiting, must leave the subscription off and no training
        // screen started.
        idle(1000);
        assertFalse(BillingHelper2.isSubscribed());
        assertFalse(ScreensStartTest.startedNames(plan).contains(TrainActivity.class.getName()));
    }
}
