/*
 * Drives the viewability tracker with real views in a Robolectric activity and DeferredSession
 * objects that report to a listener. Sessions made through open are kept, so tearDown can stop the
 * tracker and end them after each test. The layout test places three ad boxes and a cover box,
 * starts the tracker, and polls the listener until each session's state arrives. The other tests
 * check that a deferred session accepts only one ready event, and that the documented example
 * publishes a state within five seconds.
 */
package com.app.viewability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.app.viewability.core.BaseAdSession;
import com.app.viewability.model.context.AdSessionContext;
import com.app.viewability.model.context.listener.AdSessionListener;
import com.app.viewability.session.DeferredSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTrackerTest {

    /**
     * Every session opened through open, so tearDown can end it.
     */
    private final List<BaseAdSession> sessions = new ArrayList<>();

    /** The last state each session was sent. */
    private static class States implements AdSessionListener {
        /**
         * await reads this from the test thread without holding the listener's lock, hence a
         * concurrent map; each state event overwrites the session's previous value.
         */
        final Map<String, String> state = new ConcurrentHashMap<>();
        /**
         * Every event as sessionId:event in arrival order; only the synchronized callback writes
         * to it.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public synchronized void onAdSessionEvent(String sessionId, String event, JSONObject data) {
            events.add(sessionId + ":" + event);
            if (BaseAdSession.EVENT_STATE.equals(event)) {
                state.put(sessionId, data.optString("state"));
            }
        }

        String await(String sessionId) throws InterruptedException {
            // Polls every 10 ms for up to five seconds; the first state stored for the session
            // ends the wait.
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
            while (System.nanoTime() < end) {
                String value = state.get(sessionId);
                if (value != null) {
                    return value;
                }
                Thread.sleep(10);
            }
            fail("no state published for " + sessionId);
            // fail throws an AssertionError, so this return only satisfies the compiler.
            return null;
        }
    }

    private DeferredSession open(String id, States states, View adView) {
        DeferredSession session = new DeferredSession(new AdSessionContext(id), states);
        session.registerAdView(adView);
        sessions.add(session);
        return session;
    }

    /**
     * Builds a 100 by 100 pixel box whose top-left corner sits at the given margins inside a
     * FrameLayout.
     */
    private static View box(Activity activity, int left, int top, int color) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = left;
        params.topMargin = top;
        view.setLayoutParams(params);
        return view;
    }

    @After
    public void tearDown() {
        // The tracker comes from getInstance rather than from the test, so it is stopped here as
        // well as ending each session.
        ViewabilityTracker.getInstance().stop();
        for (BaseAdSession session : sessions) {
            session.endSession();
        }
    }

    @Test
    public void tickPublishesVisibleCoveredAndHiddenAdViews() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View visibleAd = box(activity, 0, 200, Color.RED);
        View coveredAd = box(activity, 150, 200, Color.RED);
        // Added after coveredAd, so it is drawn above it. coveredAd spans x 150 to 250 and y 200
        // to 300, and the cover spans x 170 to 270 and y 220 to 320. They overlap by 80 by 80
        // pixels, 64 percent of the ad, which the test expects to read as obstructed.
        View cover = box(activity, 170, 220, Color.BLUE);
        View goneAd = box(activity, 0, 350, Color.RED);
        // GONE takes this box out of layout, and its session is expected to be reported hidden.
        goneAd.setVisibility(View.GONE);
        root.addView(visibleAd);
        root.addView(coveredAd);
        root.addView(cover);
        root.addView(goneAd);
        activity.setContentView(root);
        // Runs the main looper's pending work, including layout, so the boxes have their positions
        // before the sessions register.
        shadowOf(Looper.getMainLooper()).idle();
        States states = new States();
        open("visible", states, visibleAd);
        open("covered", states, coveredAd);
        open("gone", states, goneAd);

        // Started only after all three sessions exist; the awaits below wait for the states it
        // publishes.
        ViewabilityTracker.getInstance().start();

        assertEquals("visible", states.await("visible"));
        assertEquals("obstructed", states.await("covered"));
        assertEquals("hidden", states.await("gone"));
    }

    @Test
    public void deferredSessionRecordsItsReadyEventOnce() {
        States states = new States();
        // No ad view is registered here; only the rules for recording events are checked.
        DeferredSession session = open("deferred", states, null);

        session.recordReadyEvent();
        try {
            session.recordReadyEvent();
            fail("a second ready event was recorded");
        } catch (IllegalStateException expected) {
        }
        // After the session ends, recording is rejected as well, and neither the ending nor the
        // rejected calls add anything to events.
        session.endSession();
        try {
            session.recordReadyEvent();
            fail("an ended session recorded an event");
        } catch (IllegalStateException expected) {
        }

        assertEquals("[deferred:ready]", states.events.toString());
    }

    /** The example in the README. */
    @Test
    public void readmeExample() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View ad = new View(activity);
        root.addView(ad, new FrameLayout.LayoutParams(300, 250));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        CountDownLatch published = new CountDownLatch(1);
        // The latch opens on the first state event; other events are only printed.
        DeferredSession session = new DeferredSession(new AdSessionContext("ad-1"), (id, event, data) -> {
            System.out.println(id + " " + event + ": " + data);
            if (BaseAdSession.EVENT_STATE.equals(event)) {
                published.countDown();
            }
        });
        session.registerAdView(ad);
        session.recordReadyEvent();
        ViewabilityTracker.getInstance().start();
        // Fails unless a state arrives within five seconds of the tracker starting.
        assertTrue(published.await(5, TimeUnit.SECONDS));
        ViewabilityTracker.getInstance().stop();
        session.endSession();
    }
}
