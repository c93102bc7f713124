package com.cs.bd.infoflow.sdk.core.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import com.cs.bd.infoflow.sdk.FeedCoreServer;
import com.cs.bd.infoflow.sdk.core.view.FeedScreensTest;
import com.cs.bd.infoflow.sdk.core.view.news.NewsDetailActivity;
import com.lannera.workout.exercise.MainLooper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The day's pushes are scheduled at the AB hours still ahead (one valid item each) and shown when
 * due; a tapped one opens its item's page.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCorePushTest {
    private TimeZone zone;

    /** A zone where it is now between 2 and 3 in the morning, so the AB hours lie ahead. */
    @Before
    public void earlyMorning() {
        zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int offset = 2 - utc.get(Calendar.HOUR_OF_DAY);
        if (offset < -12) {
            offset += 24;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void pushesAreScheduledAtTheAbHoursAheadAndShown() throws Exception {
        // The first item has no page to open, so it is left out.
        FeedCoreServer.contentReply = FeedCoreServer.page(FeedCoreServer.news(10, "Broken").put("content_url", ""),
                FeedCoreServer.news(11, "Morning"),
                FeedCoreServer.news(12, "Noon"), FeedCoreServer.news(13, "Evening"), FeedCoreServer.news(14, "Night"));
        final Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 1, 9, 15, 20);
        final JobScheduler scheduler = (JobScheduler) host.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancelAll();
        NotiManager manager = NotiManager.getInstance(host);
        manager.setLastLaunchedTimestamp(-1);
        MainLooper.waitFor("three push jobs", 500, 0, () -> {
            NotiManager.getInstance(host).prepare();
            return scheduler.getAllPendingJobs().size() == 3;
        });

        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<Integer> hours = new ArrayList<>();
        String dueBean = null;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            String json = job.getExtras().getString("noti_bean");
            NotiBean bean = NotiBean.fromJsonString(json);
            long due = day.getTimeInMillis() + bean.getHourAt() * 3600000L - System.currentTimeMillis();
            assertTrue(Math.abs(job.getMinLatencyMillis() - due) < 60000);
            hours.add(bean.getHourAt());
            if (bean.getHourAt() == 9) {
                dueBean = json;
            }
        }
        java.util.Collections.sort(hours);
        assertEquals(java.util.Arrays.asList(9, 15, 20), hours);

        NotiManager.showNotiFromJson(host, dueBean);
        List<Notification> shown = shadowOf((NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Morning", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Tapped, the notification of a news item opens the feed and, on top, the news page. The
        // feed shows rows of news with a picture and videos only.
        FeedScreensTest.dropCachedPage();
        FeedCoreServer.contentReply = FeedCoreServer.page(FeedCoreServer.news(11, "Morning")
                .put("images", new JSONArray().put(FeedCoreServer.url() + "/img/11.png")));
        FeedScreensTest.launch(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        FeedScreensTest.launchNext(NewsDetailActivity.class);
    }
}
