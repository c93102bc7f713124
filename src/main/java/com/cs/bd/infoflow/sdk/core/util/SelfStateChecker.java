/*
 * Checks whether this process's entry among the running app processes has foreground importance.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.app.ActivityManager;
import android.content.Context;
import java.util.List;

public class SelfStateChecker {
    /**
     * True when this app's process is in the foreground.
     */
    public static boolean isSelfInFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == android.os.Process.myPid()) {
                    // Only exact foreground importance counts, so a process that is merely visible
                    // gives false.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also reached when the service or the process list is unavailable, or when this pid is
        // not in the list.
        return false;
    }
}
