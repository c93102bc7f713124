/*
 * Drives exercise reminders through the app's real classes under Robolectric. setUp creates
 * StatisticsService and idles, and then each test saves or fires an alarm and reads the result
 * back from the shadowed AlarmManager and NotificationManager. The work hops between threads,
 * started services and broadcasts. So each step is followed by idling the main looper, delivering
 * started service intents by hand, or polling with waitForTasks.
 */
package com.lannera.workout.exercise.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.database.AlarmRepository;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.ui.service.StatisticsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * Exercise reminders through the app's own path: AlarmTask stores them, StatisticsService hands
 * the change to AlarmReceiver, AlarmManager is armed; firing notifies and re-arms; goal checks
 * notify.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    private Application app;
    private AlarmManager alarmManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The service the app starts at launch: its receivers live while it runs.
        Robolectric.buildService(StatisticsService.class).create();
        // Runs the work that the service's creation posted, so it is done before any test acts.
        idle();
    }

    /**
     * Runs only tasks already due on the paused main looper; it does not advance the clock, so
     * delayed tasks stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers every Intent the app sent to StatisticsService, as the system would. */
    private void deliverServiceIntents() {
        Intent intent;
        // Robolectric records startService calls instead of running them. The loop drains that
        // queue in order and drops intents for other services. For each StatisticsService intent,
        // it builds a fresh instance, runs onCreate, then runs one startCommand with start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (StatisticsService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(StatisticsService.class, intent).create().startCommand(0, 1);
            }
        }
        // Work that those start commands posted runs only once the looper is idled.
        idle();
    }

    /**
     * Finds the scheduled alarm whose PendingIntent has action alarm_exercise and an int extra
     * alarm equal to id, or null when there is none; a missing extra reads as -1.
     */
    private ShadowAlarmManager.ScheduledAlarm exerciseAlarm(long id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("alarm_exercise".equals(intent.getAction()) && intent.getIntExtra("alarm", -1) == id) {
                return alarm;
            }
        }
        return null;
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * Sleeps 20 ms and idles fifty times, giving the worker thread about one second to post its
     * result. The loop never stops early, so each call costs that full second.
     */
    private static void waitForTasks() throws InterruptedException {
        // AlarmTask work runs on its own thread and reports through the main looper.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void savedReminderIsArmedAndFiringNotifiesAndReArms() throws Exception {
        // The weekday mask uses bit (DAY_OF_WEEK - 1), with Sunday as bit 0. Monday (2) is bit 1
        // and Wednesday (4) is bit 3, so the mask is 2 | 8 = 10.
        int mondayWednesday = (1 << (Calendar.MONDAY - 1)) | (1 << (Calendar.WEDNESDAY - 1));
        AlarmTask task = AlarmTask.forCreate("7:30", true, mondayWednesday, "alarm_exercise");
        // run() is called directly, not handed to a thread; the change reaches the alarm side only
        // once the queued service intent is delivered below.
        task.run();
        deliverServiceIntents();

        // The largest stored id is taken to be the reminder just saved.
        long id = AlarmRepository.getInstance().getMaxId();
        ShadowAlarmManager.ScheduledAlarm armed = exerciseAlarm(id);
        assertNotNull(armed);
        assertEquals(AlarmManager.RTC_WAKEUP, armed.getType());
        // expected() finds the next Monday or Wednesday 7:30 strictly after now. For example, on a
        // Monday at 8:00 it is Wednesday 7:30.
        assertEquals(AlarmServicesRulesTest.expected(mondayWednesday, 7, 30, System.currentTimeMillis()), armed.getTriggerAtMs());

        // The alarm goes off: notification 1 is shown and the reminder is armed again.
        AlarmScheduler.cancelAlarm(app, "alarm_exercise", (int) id);
        assertNull(exerciseAlarm(id));
        app.sendBroadcast(new Intent("alarm_exercise").putExtra("alarm", (int) id));
        idle();
        // The firing hands work to AlarmTask's thread, so the notification and the re-armed alarm
        // show up only after polling.
        waitForTasks();
        Notification shown = notification(1);
        assertNotNull(shown);
        assertEquals(app.getString(R.string.notification_title), shadowOf(shown).getContentTitle().toString());
        assertEquals(AlarmServicesRulesTest.expected(mondayWednesday, 7, 30, System.currentTimeMillis()), exerciseAlarm(id).getTriggerAtMs());
    }

    @Test
    public void goalCheckWithoutGoalNotifies() {
        // Nothing in this test stores a goal, so the check must post notification 2 with the
        // no-goal title.
        app.sendBroadcast(new Intent("alarm_check_goal"));
        idle();
        Notification shown = notification(2);
        assertNotNull(shown);
        assertEquals(app.getString(R.string.train_finish_remind_no_set_goal_notify_title),
                shadowOf(shown).getContentTitle().toString());
    }
}
