// Stand-in for the maker's commerce AppUtils: package queries and a browser intent.
package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

public class AppUtils {
    private static PackageInfo info(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean isAppExist(Context context, String packageName) {
        return !TextUtils.isEmpty(packageName) && info(context, packageName) != null;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = info(context, context.getPackageName());
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = info(context, context.getPackageName());
        return info != null ? info.versionName : null;
    }

    public static boolean gotoBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
