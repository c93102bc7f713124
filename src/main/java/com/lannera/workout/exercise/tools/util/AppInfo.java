package com.lannera.workout.exercise.tools.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Facts about an installed package, and opening links or the store.
 */
public class AppInfo {

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The package's versionCode, or 0 when it isn't installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /** The package's versionName, or "" when it isn't installed. */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The manifest meta-data "channel" of the package, or "" without one. */
    public static String getChannel(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("channel");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** This install's identifier (the Android id), or the package name when there is none. */
    public static String getAppIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? context.getPackageName() : id;
    }

    /** Opens url in a browser; false when nothing can show it. */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens the store app on marketUri, or webUrl in a browser when no store app is there. */
    public static void openMarket(Context context, String marketUri, String webUrl) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        market.setPackage("com.android.vending");
        if (context.getPackageManager().resolveActivity(market, 0) == null || !start(context, market)) {
            openUrl(context, webUrl);
        }
    }

    public static void openStore(Context context, String marketUri, String webUrl) {
        openMarket(context, marketUri, webUrl);
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
