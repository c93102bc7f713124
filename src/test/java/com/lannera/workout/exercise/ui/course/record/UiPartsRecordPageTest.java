/*
 * Tests the training record pages: the record tab building its daily page from stored records, and
 * the daily page listing today's saved workout. Records are saved through the DAO. The tab then
 * loads them after the cached course load, or the helper hands them in the way the Me tab does.
 * Because the list and its chart settle only after layout and posted work, the helper lays the
 * list out twice around a short looper advance.
 */
package com.lannera.workout.exercise.ui.course.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.course.CourseHelper2;
import com.lannera.workout.exercise.database.TrainingRecordDao;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.ui.activity.ScreensStartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiPartsRecordPageTest {

    /** Hands the records to the page the way the Me tab does. */
    private static BaseRecordFragment show(FragmentActivity activity, BaseRecordFragment page, List<TrainingRecordBean> records) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The order matters: records are set, then grouped by day, then the adapter is refreshed
        // to show the groups.
        page.setRecords(records);
        page.groupRecordsByDay();
        page.refreshAdapter();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Laid out by hand because nothing drives layout here; 4000 px tall so every row is bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The chart picks its selected day a moment after it is bound; the rows follow.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Laid out again so the rows reflect the chart's selected day.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return page;
    }

    private static void saveFinishedWorkout() {
        // A workout dated now; its real duration of 7 minutes is 7 × 60 × 1000 = 420000 ms, and a
        // nonzero value passes the filter in dailyPageShowsTodaysSavedRecord.
        TrainingRecordBean saved = new TrainingRecordBean("Abs Beginner", "abs_1", new Date(), 1, 7, 85);
        saved.setTrainRealDuration(7 * 60 * 1000L);
        // saveAll must return true for the test to go on.
        assertTrue(TrainingRecordDao.getInstance().saveAll(saved));
    }

    @Test
    public void recordTabShowsTheRecordsWhenNoCourseIsCached() {
        saveFinishedWorkout();
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host =
                Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = host.setup().get();
        com.lannera.workout.exercise.ui.course.WorkoutRecordFragment tab =
                new com.lannera.workout.exercise.ui.course.WorkoutRecordFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // As the home screen's load does first: no cache for the language answers null.
        new CourseHelper2().loadFromCache();
        // 2.5 s of looper time for the load's result and the tab's child pages.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));

        WorkoutRecordFragment daily = null;
        // Keeps the last daily page found; if none is found, daily stays null and the next line
        // throws.
        for (android.support.v4.app.Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof WorkoutRecordFragment) {
                daily = (WorkoutRecordFragment) page;
            }
        }
        assertFalse(daily.records.isEmpty());
        assertEquals("abs_1", daily.records.get(0).courseId);
    }

    @Test
    public void dailyPageShowsTodaysSavedRecord() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Installed three days ago: the chart runs from then to today.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        saveFinishedWorkout();
        List<TrainingRecordBean> records = new ArrayList<>();
        for (TrainingRecordBean bean : TrainingRecordDao.getInstance().queryAll()) {
            // Only records with a nonzero real duration count, so the single saved workout must be
            // the only one.
            if (bean.getTrainRealDuration() != 0) {
                records.add(bean);
            }
        }
        assertEquals(1, records.size());

        BaseRecordFragment page = show(activity, new WorkoutRecordFragment(), records);

        List<String> shown = ScreensStartTest.texts(page.getView());
        boolean titleShown = false;
        for (String text : shown) {
            // Matches by substring, since the title may share a TextView with other text.
            titleShown |= text.contains("Abs Beginner");
        }
        assertTrue("texts shown: " + shown, titleShown);
        assertTrue("texts shown: " + shown, shown.contains(activity.getString(R.string.workout_record_today)));
    }
}
