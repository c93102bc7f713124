package com.lannera.workout.exercise.tools.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Install and upgrade facts about this device. The version before the current one is kept in
 * prefs: the first call after a version change moves the stored version to "last".
 */
public class DeviceInfo {

    private static final String PREFS = "sp_device_info";

    /** The first install time of the package in ms. */
    public static long getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getInstalledTime(Context context) {
        return getInstallTime(context);
    }

    public static long getFirstInstallTime(Context context) {
        return getInstallTime(context);
    }

    public static long getInstallDate(Context context) {
        return getInstallTime(context);
    }

    /** Whole days since the first install. */
    public static long getInstallGap(Context context) {
        return (System.currentTimeMillis() - getInstallTime(context)) / (24L * 3600 * 1000);
    }

    /** The version code installed before the current one, 0 for a fresh install. */
    public static int getLastVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
        int current = versionCode(context);
        int stored = prefs.getInt("current_version", 0);
        if (stored != current) {
            prefs.edit().putInt("last_version", stored).putInt("current_version", current).apply();
            return stored;
        }
        return prefs.getInt("last_version", 0);
    }

    /** True when this version was installed over an older one. */
    public static boolean isUpgraded(Context context) {
        int last = getLastVersion(context);
        return last > 0 && last < versionCode(context);
    }

    public static boolean isUpgrade(Context context) {
        return isUpgraded(context);
    }

    public static boolean isUpgradeUser(Context context) {
        return isUpgraded(context);
    }

    public static boolean isOldVersionUser(Context context) {
        return isUpgraded(context);
    }

    public static int getSdkInt(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isLowEndDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && Build.VERSION.SDK_INT >= 19 && manager.isLowRamDevice();
    }

    /** When the news feed was last shown (ms), as the feed stores it in these prefs. */
    public static long getInfoFlowLastShowTime(Context context) {
        return context.getSharedPreferences(PREFS, 0).getLong("info_flow_last_show_time", 0);
    }

    public static boolean isInfoFlowClosed(Context context) {
        return context.getSharedPreferences(PREFS, 0).getBoolean("info_flow_closed", false);
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
