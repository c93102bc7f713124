/*
 * Tracks app-open counts, rating-prompt and billing-prompt display counts, and a visit flag in the
 * "sp_file_rate_guide" preferences file obtained through PreferenceHelper. It also keeps two
 * per-process session counters in memory. Persisted values are read and written through
 * getPreferences on every call, so the static and instance methods share the same file. Each
 * increment reads the current value, adds one and writes it back with apply. increaseOpenAppTimes
 * also bumps the long "app_open_times" counter.
 */
package com.lannera.workout.exercise.model;

import android.content.SharedPreferences;

import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

public class AppUsageRecord {
    /**
     * Held only in the singleton's fields and never saved, so both session counters start at 0
     * whenever the class is loaded.
     */
    private int sessionOpenCount;
    private int sessionGuideCount;
    private static AppUsageRecord instance = null;

    private AppUsageRecord() {

    }

    /**
     * Created lazily on the first call; afterwards every caller gets the same instance and shares
     * its session counters.
     */
    public static AppUsageRecord getInstance() {
        if (instance == null) {
            instance = new AppUsageRecord();
        }
        return instance;
    }

    public int getOpenAppTimes() {
        return getPreferences().getInt("open_app_times", 0);
    }

    public void increaseOpenAppTimes() {
        // Two counters move together here: the int "open_app_times" and, through
        // increaseAppOpenTimes, the long "app_open_times".
        getPreferences().edit().putInt("open_app_times", getOpenAppTimes() + 1).apply();
        increaseAppOpenTimes();
    }

    /**
     * Only the int counter is zeroed; "app_open_times" keeps counting.
     */
    public void resetOpenAppTimes() {
        getPreferences().edit().putInt("open_app_times", 0).apply();
    }

    public int getSessionOpenCount() {
        return sessionOpenCount;
    }

    public void increaseSessionOpenCount() {
        this.sessionOpenCount++;
    }

    public int getSessionGuideCount() {
        return sessionGuideCount;
    }

    public void increaseSessionGuideCount() {
        this.sessionGuideCount++;
    }

    public int getRateGuideTimesBack() {
        return getPreferences().getInt("open_rate_guide_times_back", 0);
    }

    public void increaseRateGuideTimesBack() {
        // The count and the display time are written in one edit, so the stored timestamp always
        // belongs to the latest increment. Before the first call, the getter returns 0.
        getPreferences().edit().putInt("open_rate_guide_times_back", getRateGuideTimesBack() + 1)
                .putLong("show_rate_guide_millis_back", System.currentTimeMillis())
                .apply();
    }

    public long getRateGuideMillisBack() {
        return getPreferences().getLong("show_rate_guide_millis_back", 0);
    }

    public int getRateGuideTimesFinish() {
        return getPreferences().getInt("open_rate_guide_times_finish", 0);
    }

    public void increaseRateGuideTimesFinish() {
        getPreferences().edit().putInt("open_rate_guide_times_finish", getRateGuideTimesFinish() + 1)
                .putLong("show_rate_guide_millis_finish", System.currentTimeMillis())
                .apply();
    }

    public long getRateGuideMillisFinish() {
        return getPreferences().getLong("show_rate_guide_millis_finish", 0);
    }

    public boolean hasGotoGooglePlay() {
        return getPreferences().getBoolean("has_goto_google_play", false);
    }

    /**
     * Only ever writes true; no method here clears the flag.
     */
    public void setGotoGooglePlay() {
        getPreferences().edit().putBoolean("has_goto_google_play", true)
                .apply();
    }

    public static long getAppOpenTimes() {
        return getPreferences().getLong("app_open_times", 0);
    }

    public static void increaseAppOpenTimes() {
        long value = getAppOpenTimes();
        // Wraps instead of overflowing. A stored Long.MAX_VALUE is treated as 0, so the next value
        // written is 1, not a negative number.
        if (value == Long.MAX_VALUE) {
            value = 0;
        }
        getPreferences().edit().putLong("app_open_times", value + 1).apply();
    }


    private static SharedPreferences getPreferences() {
        return PreferenceHelper.getMultiProcessPrefs("sp_file_rate_guide");
    }

    public static int getBillingGuideTimesToday() {
        // This getter also writes. When the last billing-prompt time is not today, the stored
        // daily count is reset to 0 before 0 is returned.
        if (!DateUtils.isToday(getPreferences().getLong("show_billing_guide_millis", 0))) {
            getPreferences().edit().putInt("show_billing_guide_times_today", 0).apply();
            return 0;
        } else {
            return getPreferences().getInt("show_billing_guide_times_today", 0);
        }

    }

    public static void increaseBillingGuideTimesToday() {
        // Reading through the getter applies the daily reset first. For example, a count of 3 left
        // over from yesterday gives a value of 0, so 1 is written along with the current time.
        int value = getBillingGuideTimesToday();
        getPreferences().edit().putLong("show_billing_guide_millis", System.currentTimeMillis())
                .putInt("show_billing_guide_times_today", value + 1).apply();
    }

    public static int getBillingDetention() {
        return getPreferences().getInt("show_billing_detention", 0);
    }

    /**
     * Unlike the daily count, this counter is cumulative and is never reset here.
     */
    public static void increaseBillingDetention() {
        getPreferences().edit().putInt("show_billing_detention", getBillingDetention() + 1).apply();
    }
}
