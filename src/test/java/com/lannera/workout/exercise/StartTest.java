/*
 * Runs the start path without tapping agree and checks where it settles: the consent page, with
 * its agree button showing and its splash image hidden.
 */
package com.lannera.workout.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calculator.scientific.math.gdprui.GDPRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as the README's start command runs it: FitApp boots, the launcher screen opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheConsentPageAfterTheSplash() {
        // launch(false) idles the main looper three seconds after each activity it starts and
        // follows any activity started next, so timers queued by the first screens have already
        // run here.
        Activity shown = AppStart.launch(false);
        assertEquals(GDPRActivity.class, shown.getClass());
        assertTrue(shown.findViewById(com.calculator.scientific.math.gdprui.R.id.bt_agree).isShown());
        assertFalse(shown.findViewById(com.calculator.scientific.math.gdprui.R.id.iv_splash).isShown());
    }
}
