package com.cs.bd.infoflow.sdk.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Day arithmetic in local time, and the time texts of the feed.
 */
public class TimeUtils {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private static long sDuration;

    /**
     * The start of today: days are compared by their start.
     */
    public static long todayStart() {
        return toDayNumber(System.currentTimeMillis());
    }

    /**
     * The start (in milliseconds) of the day holding the time.
     */
    public static long toDayNumber(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return toMillis(calendar);
    }

    /**
     * The start of the calendar's day, the base to which hour offsets are added.
     */
    public static long toMillis(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        return toDayNumber(time1) == toDayNumber(time2);
    }

    /**
     * True when last lies on an earlier day than now (or was never set, below 0).
     */
    public static boolean isDayElapsed(long now, long last) {
        return last < 0 || toDayNumber(last) < toDayNumber(now);
    }

    /**
     * A trigger time is valid when it is not in the past and at most a day ahead.
     */
    public static boolean isValidTriggerTime(long now, long triggerWhen) {
        return triggerWhen >= now && triggerWhen - now <= DAY;
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * "just now", "5 min ago", "3 h ago", "2 d ago", then the date.
     */
    public static String formatPublishedTime(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < TimeUnit.MINUTES.toMillis(1)) {
            return "just now";
        } else if (diff < TimeUnit.HOURS.toMillis(1)) {
            return TimeUnit.MILLISECONDS.toMinutes(diff) + " min ago";
        } else if (diff < DAY) {
            return TimeUnit.MILLISECONDS.toHours(diff) + " h ago";
        } else if (diff < 7 * DAY) {
            return TimeUnit.MILLISECONDS.toDays(diff) + " d ago";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * "m:ss", or "h:mm:ss" from an hour on; negative counts as 0.
     */
    public static String formatDuration(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /**
     * The duration text of the video now playing, kept for the player.
     */
    public static String toDurationText(long millis) {
        setDuration(millis);
        return formatDuration(millis);
    }

    public static void setDuration(long millis) {
        sDuration = millis;
    }
}
