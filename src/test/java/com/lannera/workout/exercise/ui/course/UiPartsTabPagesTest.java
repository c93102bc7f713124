/*
 * Tests single parts of the course and plan tabs inside a bare themed AppCompatActivity: the plan
 * wizard's goal and muscle pages, the meal picker popup, the course list with its add button, and
 * the course page's error widget. Each fragment is added synchronously to the content frame and
 * the main looper is drained, so its view exists and posted work has run before the test clicks.
 * Picks are captured through listeners that record every call in order. The assertions check both
 * those calls and the views' selected or visible state.
 */
package com.lannera.workout.exercise.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.CustomPlanData;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.activity.ScreensStartTest;
import com.lannera.workout.exercise.ui.trainselect.BaseSelectFragment;
import com.lannera.workout.exercise.ui.trainselect.GoalSelectFragment;
import com.lannera.workout.exercise.ui.trainselect.MuscleGroupSelectFragment;
import com.lannera.workout.exercise.ui.widget.PickerPopups;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiPartsTabPagesTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup creates the activity, since AppCompat views need an
        // AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        // An empty frame as content, so fragments can be added to android.R.id.content.
        activity.setContentView(new FrameLayout(activity));
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow runs the transaction before returning, so getView() is non-null right after,
        // and the idle then runs anything posted during creation.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Records each (type, value) callback in order, so a test reads them by call number.
     */
    private static class Picks implements BaseSelectFragment.SelectListener {
        final List<int[]> picks = new ArrayList<>();

        @Override
        public void onSelected(int type, int value) {
            picks.add(new int[]{type, value});
        }
    }

    @Test
    public void planWizardPagesReportTheirPicksAndRestoreTheSavedGoal() {
        CustomPlanData saved = new CustomPlanData();
        // A saved goal of 2 must come back as the gain-muscle option selected when the page is
        // built.
        saved.setGoal(2);
        GoalSelectFragment goals = new GoalSelectFragment();
        goals.setCounts(saved);
        Picks picks = new Picks();
        goals.setListener(picks);
        show(goals);
        View lose = goals.getView().findViewById(R.id.tv_lose_weight);
        View gain = goals.getView().findViewById(R.id.tv_gain_muscle_mass);
        assertTrue(gain.isSelected());
        lose.performClick();
        assertTrue(lose.isSelected());
        assertFalse(gain.isSelected());
        // The first pick is type 0 with value 1, from the lose-weight click.
        assertEquals(0, picks.picks.get(0)[0]);
        assertEquals(1, picks.picks.get(0)[1]);

        MuscleGroupSelectFragment muscles = new MuscleGroupSelectFragment();
        muscles.setListener(picks);
        show(muscles);
        // Back records the second pick, with value 4, and getting the plan records the third, type
        // 2 with value 6.
        muscles.getView().findViewById(R.id.tv_back).performClick();
        muscles.getView().findViewById(R.id.tv_get_plan).performClick();
        assertEquals(4, picks.picks.get(1)[1]);
        assertEquals(2, picks.picks.get(2)[0]);
        assertEquals(6, picks.picks.get(2)[1]);
    }

    @Test
    public void mealPickerShowsTheStoredMealAndReportsOnlyTheUsersPick() {
        // The stored meal the popup must preselect as the lunch button.
        PreferenceHelper.of("").putString("sport_current_diet_type", "Lunch");
        // An anchor attached to the content frame for the popup to show against.
        View anchor = new View(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(anchor);
        final List<Integer> picked = new ArrayList<>();
        // A one-element array lets the anonymous listener reach the popup, which exists only once
        // showDietSelectPopup returns.
        final PopupWindow[] popup = new PopupWindow[1];
        popup[0] = PickerPopups.showDietSelectPopup(activity, anchor, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The Sport tab dismisses the popup it was handed back.
                popup[0].dismiss();
                picked.add(checkedId);
            }
        });
        View content = popup[0].getContentView();
        assertTrue(((RadioButton) content.findViewById(R.id.rb_lunch)).isChecked());
        // Preselecting the stored meal must not fire the listener; only a user click reports a
        // pick.
        assertTrue(picked.isEmpty());
        content.findViewById(R.id.rb_dinner).performClick();
        assertEquals(Integer.valueOf(R.id.rb_dinner), picked.get(0));
        // The listener's dismiss must have closed the popup.
        assertFalse(popup[0].isShowing());
    }

    /**
     * Fixed calories and duration; only id and name vary between test courses.
     */
    private static CourseInfo course(String id, String name) {
        CourseInfo info = new CourseInfo();
        info.setId(id);
        info.setName(name);
        info.setKcal(80);
        info.setDuration(7);
        return info;
    }

    @Test
    public void courseListShowsItsCoursesAndAddsOneToMyTraining() {
        List<CourseInfo> courses = new ArrayList<>();
        courses.add(course("abs_1", "Abs Beginner"));
        courses.add(course("legs_1", "Legs Beginner"));
        CourseListFragment page = new CourseListFragment();
        page.setCourses(courses);
        show(page);
        RecyclerView list = page.getView().findViewById(R.id.recycle_view);
        // RecyclerView creates rows only during layout, and nothing lays the list out here, so it
        // is measured and laid out by hand at 1080×1920.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> shown = ScreensStartTest.texts(list);
        assertTrue(shown.toString(), shown.contains("Abs Beginner"));
        assertTrue(shown.toString(), shown.contains("Legs Beginner"));

        // Row 0 is the first course; tapping its add button must mark only that course and store
        // its id in my training.
        list.getChildAt(0).findViewById(R.id.is_attend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(courses.get(0).hasAttend());
        assertFalse(courses.get(1).hasAttend());
        List<String> mine = new ArrayList<>();
        for (com.lannera.workout.exercise.model.bean.MyTrainingBean bean : com.lannera.workout.exercise.course.MyTrainingHelper.loadMyTraining()) {
            mine.add(bean.getCourseId());
        }
        // The stored list must hold exactly this id, so a duplicate or an extra entry fails.
        assertEquals(java.util.Collections.singletonList("abs_1"), mine);
    }

    @Test
    public void errorWidgetRetryOnTheCourseTabAsksForAReload() {
        final int[] reloads = {0};
        // MainActivity listens for retries this way and reloads the home data.
        com.lannera.workout.exercise.course.CourseHelper2 helper = new com.lannera.workout.exercise.course.CourseHelper2();
        // Registered on the activity so the widget's retry reaches this listener; it is
        // unregistered at the end.
        helper.registerRetry(activity, new com.lannera.workout.exercise.course.CourseHelper2.RetryListener() {
            @Override
            public void onRetry() {
                reloads[0]++;
            }
        });
        CourseAllFragment page = show(new CourseAllFragment());
        // An error must show the widget, whose child at index 1 is the retry control.
        page.onError("timeout");
        com.lannera.workout.exercise.ui.widget.ErrorWidget error =
                page.getView().findViewById(R.id.net_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        // One click on retry must ask for exactly one reload and hide the widget.
        error.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reloads[0]);
        assertEquals(View.GONE, error.getVisibility());

        // Offline, the page only tells the user to connect.
        page.onNoNetwork();
        // With no network the retry control is hidden.
        assertEquals(View.GONE, error.getChildAt(1).getVisibility());
        helper.unregisterRetry(activity);
    }
}
