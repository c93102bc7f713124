/*
 * Checks the timing and buttons of the launch consent screen with the main looper paused, moving
 * its time forward by hand. setUp starts the consent SDK and hands the screen an intent for the
 * app's main activity. launch records the creation time that runUntil measures from. Each test
 * looks just before and just after 2000 ms: the splash is still shown at 1900 ms and gone at 2100
 * ms.
 */
package com.calculator.scientific.math.gdprui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The consent screen the app launches with. */
@RunWith(RobolectricTestRunner.class)
public class UtilsConsentScreenTest {

    private Application app;
    private Intent entrance;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As GdprManager.init does: start the consent SDK, then hand the screen its entrance.
        com.cs.bd.b.b.a_2.l().a(app, new com.cs.bd.b.a.c().a(1).b(false).a(false));
        // The entrance the screen is expected to start; the tests compare started intents by this
        // component.
        entrance = new Intent().setClassName(app, "com.lannera.workout.exercise.ui.activity.MainActivity");
        GDPRUiHelper.configure(entrance, 0, 0, 0, 0, null, null, null);
    }

    private long created;

    private GDPRActivity launch() {
        // Taken just before the activity is built, so the times given to runUntil count from the
        // screen's creation.
        created = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(GDPRActivity.class).setup().visible().get();
    }

    /** Lets the main looper run until millis after the screen was created. */
    private void runUntil(long millis) {
        // Idles only the remaining time: after runUntil(1900), a call to runUntil(2100) advances
        // about 200 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + millis - SystemClock.uptimeMillis()));
    }

    @Test
    public void splashThenConsentPageThenAgreeEntersTheApp() {
        GDPRActivity activity = launch();
        runUntil(1900);
        assertTrue(activity.findViewById(R.id.iv_splash).isShown());
        assertFalse(GDPRUiHelper.isGdprDone(app));

        runUntil(2100);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_splash).getVisibility());
        View agree = activity.findViewById(R.id.bt_agree);
        assertTrue(agree.isShown());
        // The consent page now waits for a choice, and nothing has been started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The checks follow with no idling, so recording consent, starting the entrance and
        // finishing the screen all happen within the click.
        agree.performClick();
        assertTrue(GDPRUiHelper.isGdprDone(app));
        assertEquals(entrance.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentGivenBeforeEntersTheAppAfterTheSplash() {
        com.cs.bd.b.b.a_2.l().g();
        GDPRActivity activity = launch();
        runUntil(1900);
        // Even with this call made before launch, nothing starts before the splash ends; by 2100
        // ms the entrance has started without any click.
        assertNull(shadowOf(activity).getNextStartedActivity());

        runUntil(2100);
        assertEquals(entrance.getComponent(), shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingTwiceStaysOnTheConsentPage() {
        GDPRActivity activity = launch();
        runUntil(2100);
        // The first refusal opens a dialog instead of leaving the page.
        activity.findViewById(R.id.tv_disagree).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // Refuses again inside the dialog. After 100 ms more of looper time, the dialog is
        // expected to be closed and consent still unset, and the screen has neither started nor
        // finished anything.
        dialog.findViewById(R.id.tv_disagree).performClick();
        runUntil(2200);
        assertFalse(dialog.isShowing());
        assertFalse(GDPRUiHelper.isGdprDone(app));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.bt_agree).isShown());
    }
}
