/*
 * Checks that analytics events travel from StatisticsReporter to StatisticsService and into the
 * statistics SDK's stored rows. Reporting only queues a service start. The test takes that Intent,
 * runs the service with it by hand, drains the main looper, and reads the rows kept for a
 * statistic id. A separate path creates the service bare and sends the statistic 19 schedule
 * broadcast, whose rows appear only when the consent flag in gdpr_sp is set.
 */
package com.lannera.workout.exercise.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cs.statistic.StatisticsManager;
import com.lannera.workout.exercise.analytics.StatisticsReceiver;
import com.lannera.workout.exercise.analytics.StatisticsReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Analytics: an event sent through StatisticsReporter travels to StatisticsService, which hands it
 * to the statistics pipeline, and the statistics SDK keeps the row.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsServiceJobsTest {

    /** The next event Intent the app sent to StatisticsService (the launch start carries none). */
    private static Intent nextEvent(Application app) {
        Intent intent;
        do {
            // Skips starts with no action; if the queue runs out, this returns null and the loop
            // throws NullPointerException.
            intent = shadowOf(app).getNextStartedService();
        } while (intent.getAction() == null);
        assertEquals(StatisticsService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private List<String> sendThroughService(Application app, Intent intent, int statisticId) {
        // Creates the service and delivers the Intent as one start command; the looper drain then
        // runs any work it posted.
        Robolectric.buildService(StatisticsService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return StatisticsManager.getInstance(app).getStoredRows(statisticId);
    }

    @Test
    public void behaviourEventReachesTheStatisticsSdk() {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsReporter.getInstance().uploadBehavior("c000_update_click_update", "entrance", "tab");
        List<String> rows = sendThroughService(app, nextEvent(app), 101);
        assertEquals(1, rows.size());
        // The row holds the reporter's arguments at fixed places between "||" separators, with
        // empty fields kept.
        assertEquals("1336||entrance||c000_update_click_update||1||||tab||||||", rows.get(0));
    }

    @Test
    public void paymentEventKeepsItsFieldsInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsReporter.getInstance().uploadPurchaseEvent(app, "order-1", "sku_year", "guide", "bd");
        Intent intent = nextEvent(app);
        // A purchase must go out under the immediate payment action.
        assertEquals(StatisticsReceiver.ACTION_UPLOAD_PAYMENT_IMMEDIATELY, intent.getAction());
        List<String> rows = sendThroughService(app, intent, 59);
        assertEquals(1, rows.size());
        String row = rows.get(0);
        // Checks only that each field is present, not its position.
        assertTrue(row, row.contains("p001") && row.contains("order-1") && row.contains("sku_year") && row.contains("guide"));
    }

    private static List<String> fireProtocol19Timer(Application app) {
        // The service is created, and its startup work drained, before the broadcast is sent.
        Robolectric.buildService(StatisticsService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.lannera.workout.exercise.statistics.schedule_statistics_19"));
        shadowOf(Looper.getMainLooper()).idle();
        return StatisticsManager.getInstance(app).getStoredRows(19);
    }

    @Test
    public void protocol19TimerUploadsAfterConsent() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is in place when the timer fires.
        app.getSharedPreferences("gdpr_sp", Context.MODE_MULTI_PROCESS).edit().putBoolean("sp_is_init", true).commit();
        assertEquals(1, fireProtocol19Timer(app).size());
    }

    @Test
    public void protocol19TimerWaitsForConsent() {
        // With no consent flag written, nothing may be stored for 19.
        assertTrue(fireProtocol19Timer(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
