/*
 * Checks that Robolectric boots the app's own Application: FitApp.getInstance() must return the
 * very object Robolectric created, and that application must count as the main process.
 */
package com.lannera.workout.exercise;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FitAppTest {

    @Test
    public void bootsAsTheApplicationNamedInTheManifest() {
        assertSame(RuntimeEnvironment.getApplication(), FitApp.getInstance());
        assertTrue(FitApp.isMainProcess());
    }
}
