/*
 * Permission checks: drawing overlays counts as granted below Android M and is otherwise asked of
 * Settings.canDrawOverlays, and vibration is checked against the grant of the calling or own
 * process.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class PermissionUtil {
    public static boolean hasFloatWindowPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canVibrate(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }
}
