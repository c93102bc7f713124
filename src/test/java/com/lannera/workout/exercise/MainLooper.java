package com.lannera.workout.exercise;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * For the tests that wait on the app's other threads (servers, clips, the database): those hand
 * their results to the main looper, which runs only when a test runs it.
 */
public final class MainLooper {

    private MainLooper() {
    }

    /**
     * Runs the main looper until the condition holds, and fails with what once it doesn't after
     * the given rounds of 20 ms. Each round runs the tasks due now, or, with stepMillis above 0,
     * moves the looper's clock on by that much, so that timers run too.
     */
    public static void waitFor(String what, int rounds, long stepMillis, Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < rounds && !met; i++) {
            if (stepMillis > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
            met = condition.call();
        }
        assertTrue(what, met);
    }
}
