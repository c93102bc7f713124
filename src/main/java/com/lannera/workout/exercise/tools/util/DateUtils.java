package com.lannera.workout.exercise.tools.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date rules shared by records, goals and caps. Weeks run Sunday to Saturday (the record pages and
 * TrainingRecordDao count days from the Sunday). The *Between methods give the distance whatever
 * the order of their arguments, since callers pass both orders.
 */
public class DateUtils {

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Calendar startOfDay(Date date) {
        Calendar c = calendar(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public static boolean isToday(long millis) {
        return isSameDay(new Date(millis), new Date());
    }

    public static boolean isSameDay(Date a, Date b) {
        Calendar ca = calendar(a);
        Calendar cb = calendar(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameWeek(Date a, Date b) {
        return startOfWeekSunday(a).getTime() == startOfWeekSunday(b).getTime();
    }

    public static boolean isThisWeek(Date date) {
        return isSameWeek(date, new Date());
    }

    public static boolean isSameMonth(Date a, Date b) {
        Calendar ca = calendar(a);
        Calendar cb = calendar(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH);
    }

    /** Sunday 00:00:00.000 of the week holding date. */
    public static Date startOfWeekSunday(Date date) {
        Calendar c = startOfDay(date);
        c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
        return c.getTime();
    }

    public static Date startOfCurrentWeek() {
        return startOfWeekSunday(new Date());
    }

    /** Saturday 23:59:59.999 of the week holding date. */
    public static Date endOfWeek(Date date) {
        Calendar c = calendar(startOfWeekSunday(date));
        c.add(Calendar.DAY_OF_MONTH, 7);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /** Whole calendar days between the two days (times of day ignored). */
    public static long daysBetween(Date a, Date b) {
        Calendar from = startOfDay(a.before(b) ? a : b);
        Calendar to = startOfDay(a.before(b) ? b : a);
        long days = 0;
        while (from.before(to)) {
            from.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    /** Whole weeks between the Sunday-based weeks holding the two dates. */
    public static long weeksBetween(Date a, Date b) {
        return daysBetween(startOfWeekSunday(a), startOfWeekSunday(b)) / 7;
    }

    /** Calendar months between the months holding the two dates. */
    public static long monthsBetween(Date a, Date b) {
        Calendar ca = calendar(a);
        Calendar cb = calendar(b);
        long months = (ca.get(Calendar.YEAR) - cb.get(Calendar.YEAR)) * 12L
                + ca.get(Calendar.MONTH) - cb.get(Calendar.MONTH);
        return Math.abs(months);
    }

    public static int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /** A span in milliseconds as H:MM:SS, e.g. 3723000 gives "1:02:03". */
    public static String formatDuration(int millis) {
        return formatDurationParts(millis);
    }

    /** A span in milliseconds as H:MM:SS. */
    public static String formatDurationParts(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The clock time of a moment as HH:mm. */
    public static String formatHourMinute(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }

    /** A weekday mask as seven '0'/'1' characters, bit 0 first: 5 gives "1010000". */
    public static String toWeekdayBits(int weekDays) {
        StringBuilder bits = new StringBuilder(7);
        for (int i = 0; i < 7; i++) {
            bits.append((weekDays >> i & 1) == 1 ? '1' : '0');
        }
        return bits.toString();
    }
}
