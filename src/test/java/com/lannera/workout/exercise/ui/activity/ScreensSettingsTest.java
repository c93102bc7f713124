/*
 * Drives the settings-side screens through taps and checks what they store or show: the goal,
 * reminders, about and feedback, and the crash report. Reminders are read back through
 * AlarmRepository, and storeReminder() seeds one by running the creation task directly. The
 * feedback test points the send address first at a closed port and then at the local servers, and
 * restores both in a finally block. The crash tests install the crash handler, then reset its
 * static flag and the default handler afterwards.
 */
package com.lannera.workout.exercise.ui.activity;

import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.follow;
import static com.lannera.workout.exercise.ui.activity.ScreensStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannera.workout.exercise.MainLooper;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.crash.CrashDetailActivity;
import com.lannera.workout.exercise.crash.CrashHandler;
import com.lannera.workout.exercise.database.AlarmRepository;
import com.lannera.workout.exercise.guide.GoalSettingsStore;
import com.lannera.workout.exercise.model.AlarmTask;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.ui.widget.ReminderRecycleView;
import com.lannera.workout.exercise.ui.widget.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import stubs.server.ServersForTests;

/**
 * The settings side: goal, reminders, about, feedback, and the crash report.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensSettingsTest {

    /**
     * Made visible so taps on the settings rows reach their click handlers.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
    }

    /**
     * The task runs on the calling thread through run(). The last loaded alarm is returned as the
     * one just created.
     */
    private static AlarmBean storeReminder(String time, int weekDays) {
        AlarmTask.forCreate(time, true, weekDays, "alarm_exercise").run();
        List<AlarmBean> alarms = AlarmRepository.getInstance().loadAllAlarms();
        return alarms.get(alarms.size() - 1);
    }

    @Test
    public void goalIsSetFromSettingsThenShownInDetail() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.target).performClick();
        GoalSettingActivity setting = follow(settings, GoalSettingActivity.class);
        setting.findViewById(R.id.btn_save).performClick();
        // Saving stores a goal and returns RESULT_OK. The same row then opens the goal detail
        // screen instead of the setting screen.
        assertTrue(GoalSettingsStore.hasGoal());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        settings.findViewById(R.id.target).performClick();
        GoalDetailActivity detail = follow(settings, GoalDetailActivity.class);
        // A short idle lets the detail screen fill its remaining-days and today texts before they
        // are read.
        idle(100);
        assertFalse(((TextView) detail.findViewById(R.id.train_day_left)).getText().toString().isEmpty());
        assertTrue(((TextView) detail.findViewById(R.id.today_group_left)).getText().toString().contains("left today"));
    }

    @Test
    public void reminderListShowsTheStoredReminders() {
        storeReminder("7:30", 127);
        // The count is taken after storing, so it includes any alarms already in the repository,
        // and the list must show exactly that many.
        int stored = AlarmRepository.getInstance().loadAllAlarms().size();
        SettingActivity settings = settings();
        settings.findViewById(R.id.reminder).performClick();
        ListAlarmActivity list = follow(settings, ListAlarmActivity.class);
        idle(100);
        ReminderRecycleView reminders = list.findViewById(R.id.reminder_recycleview);
        assertEquals(stored, reminders.getAdapter().getItemCount());

        list.findViewById(R.id.add_alarm).performClick();
        AlarmSettingActivity add = follow(list, AlarmSettingActivity.class);
        // A new reminder opens at hour 20.
        assertEquals(20, ((TimePickerView) add.findViewById(R.id.time_picker)).getHour());
    }

    @Test
    public void editingAReminderChangesItWithoutAddingOne() throws Exception {
        final AlarmBean alarm = storeReminder("7:30", 127);
        int stored = AlarmRepository.getInstance().loadAllAlarms().size();
        Activity list = Robolectric.buildActivity(ListAlarmActivity.class).setup().get();
        AlarmSettingActivity.startForEdit(list, alarm);
        AlarmSettingActivity edit = follow(list, AlarmSettingActivity.class);
        TimePickerView picker = edit.findViewById(R.id.time_picker);
        // The edit screen opens on the stored hour, 7.
        assertEquals(7, picker.getHour());
        picker.setHour(9);
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        // The save is awaited by polling, because the stored time changes only after the screen
        // finishes. The reminder's id must then show "9:30".
        MainLooper.waitFor("the new time", 100, 20, () -> "9:30".equals(AlarmRepository.getInstance().getAlarm(alarm.id).time));
        assertEquals("9:30", AlarmRepository.getInstance().getAlarm(alarm.id).time);
        // The count is unchanged, so editing did not add a reminder.
        assertEquals(stored, AlarmRepository.getInstance().loadAllAlarms().size());
    }

    @Test
    public void leavingAChangedReminderAsksToDiscard() {
        int stored = AlarmRepository.getInstance().loadAllAlarms().size();
        AlarmSettingActivity unchanged = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        // With nothing changed, back closes the screen at once.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());

        AlarmSettingActivity changed = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        ((TimePickerView) changed.findViewById(R.id.time_picker)).setHour(6);
        changed.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(changed.isFinishing());
        // Cancel on the discard prompt keeps the screen open.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(changed.isFinishing());
        changed.onBackPressed();
        // Confirming the discard closes the screen without storing anything, which the count
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(changed.isFinishing());
        assertEquals(stored, AlarmRepository.getInstance().loadAllAlarms().size());
    }

    @Test
    public void savingWithoutADayKeepsTheScreen() {
        AlarmSettingActivity add = Robolectric.buildActivity(AlarmSettingActivity.class).setup().get();
        ((com.lannera.workout.exercise.ui.widget.WeekdayPickerView) add.findViewById(R.id.weekday_picker)).setWeekDays(0);
        add.findViewById(R.id.btn_save).performClick();
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.alarmdays_no_set_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheVersionAndSendsFeedback() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.ver_code)).getText().toString().startsWith("Ver "));

        about.findViewById(R.id.feed_back).performClick();
        FeedbackActivity feedback = follow(about, FeedbackActivity.class);
        // Sending with no choice and no text only shows the empty-content toast.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(feedback.getString(R.string.feedback_toast_content_empty), ShadowToast.getTextOfLatestToast());

        ViewGroup choices = feedback.findViewById(R.id.feedback_choices);
        choices.getChildAt(0).performClick();
        choices.getChildAt(1).performClick();
        // The text box is the second child of the feedback content group.
        EditText text = (EditText) ((ViewGroup) feedback.findViewById(R.id.feedback_content)).getChildAt(1);
        text.setText("Timer skips the last rest on day 3 of the core plan");
        // Binding to port 0 takes a free port, and closing it at once leaves nothing listening
        // there, so the send to that port fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("workout.feedback.url", "http://127.0.0.1:" + closed.getLocalPort() + "/feedback");
        try {
            String failed = feedback.getString(R.string.feedback_toast_content_failed);
            feedback.findViewById(R.id.btn_send).performClick();
            MainLooper.waitFor("the failure toast", 100, 20, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // After the failure the screen stays open, so the same feedback can be sent again.
            assertFalse(feedback.isFinishing());

            // The local servers take the feedback, and a success closes the screen.
            ServersForTests.pointAppHere();
            String success = feedback.getString(R.string.feedback_toast_content_success);
            feedback.findViewById(R.id.btn_send).performClick();
            MainLooper.waitFor("the success toast", 100, 20, () -> success.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(success, ShadowToast.getTextOfLatestToast());
            assertTrue(feedback.isFinishing());
        } finally {
            // Both the server setting and the property are reset even when an assertion fails, so
            // later tests send to their usual address.
            ServersForTests.restore();
            System.clearProperty("workout.feedback.url");
        }
    }

    @Test
    public void alarmGuideSetsADailyReminderOnce() {
        Activity plan = Robolectric.buildActivity(Activity.class).setup().get();
        FullAlarmSettingActivity.start(plan);
        FullAlarmSettingActivity guide = follow(plan, FullAlarmSettingActivity.class);
        int stored = AlarmRepository.getInstance().loadAllAlarms().size();
        guide.findViewById(R.id.set_btn).performClick();
        assertTrue(FullAlarmSettingActivity.isGuideShown());
        List<AlarmBean> alarms = AlarmRepository.getInstance().loadAllAlarms();
        assertEquals(stored + 1, alarms.size());
        // The guide's reminder is stored as "20:0", with no padding of the minutes, and weekDays
        // 127.
        assertEquals("20:0", alarms.get(stored).time);
        assertEquals(127, alarms.get(stored).weekDays);
    }

    @Test
    public void crashInTheMainProcessNotifiesWithItsReport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The current default handler is kept, so it can be put back after the handler under test
        // replaces it.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The crashing field is read by reflection and set with a null target, which only works
        // because it is static; it is reset in the finally block.
        java.lang.reflect.Field crashing = CrashHandler.class.getDeclaredField("crashing");
        crashing.setAccessible(true);
        try {
            // A no-op default is in place before init, so the handler that was there earlier is
            // harmless during the simulated crash.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
            CrashHandler.getInstance().init(context, context.getCacheDir().getPath() + "/");
            // The crash goes straight to whatever default handler init left in place, on the test
            // thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("screens test crash"));
        } finally {
            // The handler ends the process on a second crash; the test JVM goes on.
            crashing.set(null, false);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification results, and its content intent opens the crash report screen.
        assertEquals(1, shadowOf(manager).size());
        Intent report = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(CrashDetailActivity.class.getName(), report.getComponent().getClassName());
        CrashDetailActivity detail = Robolectric.buildActivity(CrashDetailActivity.class, report).setup().get();
        // The report screen, built from that same intent, shows the exception's message.
        assertTrue(((TextView) detail.findViewById(R.id.activity_crash_detail_tv)).getText().toString()
                .contains("screens test crash"));
    }

    @Test
    public void crashesFromOtherProcessesReachTheMainProcessReceiver() {
        // The action string is used exactly as written. Limiting the query to the app's own
        // package shows that a receiver in this app is declared for it.
        Intent crash = new Intent("com.lannera.workout.exercise.CRASH_RECERVER");
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(crash.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).isEmpty());
    }
}
