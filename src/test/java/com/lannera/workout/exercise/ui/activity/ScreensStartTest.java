/*
 * Drives the app's first screens under Robolectric: the consent activity, the home activity's
 * tabs, and the screens opened from them. Helpers advance the paused main looper's clock, read
 * TextView texts, and follow an activity's last started Intent by building the named activity from
 * it. That way one screen's launch becomes the next screen under test. Consent is kept in the
 * "gdpr_sp" preferences under "sp_is_init": the agree click writes it here, and
 * StatisticsServiceJobsTest writes the same key to grant consent.
 */
package com.lannera.workout.exercise.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calculator.scientific.math.gdprui.GDPRActivity;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ui.receiver.GdprDialogLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start as Android runs it: the consent screen, then the home tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    static void idle(long millis) {
        // Advances the main looper's virtual clock by the given time and runs every task due
        // within it, so posted delays fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the activity's TextView with the id. */
    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view has the id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews in the view's tree. */
    public static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Depth-first over the tree: a TextView, including subclasses such as Button, adds its own
        // text and is not descended into, and other leaf views add nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The activity the given one started last, opened with the intent it wrote. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Pops the start request from the shadow's queue; if nothing was started it is null, and
        // the next line fails with a NullPointerException rather than an assertion.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the captured Intent keeps its extras, so the new activity reads what the
        // previous one wrote.
        T activity = Robolectric.buildActivity(expected, next).setup().visible().get();
        // Lets work posted during creation run before the caller inspects the activity.
        idle(100);
        return activity;
    }

    @Test
    public void consentPageStaysUntilAgreedThenHomeOpens() {
        GDPRActivity consent = Robolectric.buildActivity(GDPRActivity.class).setup().visible().get();
        // 2.5 s of looper time lets any delayed step of the consent screen run, so the checks
        // below see its settled state: the button shown and no activity started yet.
        idle(2500);
        View agree = consent.findViewById(R.id.bt_agree);
        assertTrue(agree.isShown());
        assertNull(shadowOf(consent).getNextStartedActivity());

        agree.performClick();
        // Agreeing must persist the flag before the next screen opens.
        assertTrue(consent.getSharedPreferences("gdpr_sp", Context.MODE_MULTI_PROCESS)
                .getBoolean("sp_is_init", false));
        MainActivity main = follow(consent, MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        // The home screen holds four tabs, and the first one's custom view shows the sport label.
        assertEquals(4, tabs.getTabCount());
        assertEquals(main.getString(R.string.main_view_bottom_btn_sport),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab_layout_text)).getText().toString());
    }

    @Test
    public void agreedUserGoesStraightHome() {
        com.cs.bd.b.b.a_2.l().g();
        // Not made visible: the test only checks that the screen closes itself and starts home
        // once the delay has run.
        GDPRActivity consent = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        idle(2500);
        assertTrue(consent.isFinishing());
        follow(consent, MainActivity.class);
    }

    @Test
    public void consentPageComesOverAnotherFirstScreen() {
        // Called before each creation: the home screen then starts the consent activity, while the
        // consent activity does not start another copy of itself.
        GdprDialogLauncher.launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(startedNames(main).contains(GDPRActivity.class.getName()));

        GdprDialogLauncher.launch();
        GDPRActivity consent = Robolectric.buildActivity(GDPRActivity.class).setup().get();
        assertFalse(startedNames(consent).contains(GDPRActivity.class.getName()));
    }

    static java.util.List<String> startedNames(Activity from) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Drains the queue, and each call removes one Intent, so a second call on the same
        // activity sees only later starts.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void tabsSwitchAndTheLeftTabIsTold() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle(500);
        ViewPager pager = main.findViewById(R.id.viewpager);
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);

        // Selecting a tab must move the outer pager to the same index once the 100 ms idle has
        // run.
        tabs.getTabAt(1).select();
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        // The course tab's inner pager is looked up in the outer pager's tree, so its page must
        // already exist after the switch to index 1.
        ViewPager coursePages = pager.findViewById(R.id.course_view_pager);
        coursePages.setCurrentItem(1);
        assertEquals(1, coursePages.getCurrentItem());

        // Leaving the course tab sends the shown course page back to its first page.
        tabs.getTabAt(2).select();
        idle(300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(0, coursePages.getCurrentItem());
    }

    @Test
    public void leavingHomeClosesTheOtherScreens() {
        org.robolectric.android.controller.ActivityController<MainActivity> home =
                Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Destroying home must mark the separately built settings screen as finishing, though the
        // two share no controller.
        home.pause().stop().destroy();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void setGoalNotificationOpensSettingsThenGoalSetup() {
        // Extra value 2 takes the set-goal path: home forwards to settings with
        // key_is_from_set_goal_notify true, and settings goes on to goal setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key_from_notify_id", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        SettingActivity settings = follow(main, SettingActivity.class);
        assertTrue(settings.getIntent().getBooleanExtra("key_is_from_set_goal_notify", false));
        follow(settings, GoalSettingActivity.class);
    }
}
