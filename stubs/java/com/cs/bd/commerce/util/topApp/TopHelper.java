// Stand-in for the maker's commerce TopHelper: the foreground app from UsageStatsManager and the
// launcher packages from the package manager.
package com.cs.bd.commerce.util.topApp;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Process;
import java.util.ArrayList;
import java.util.List;

public class TopHelper {
    public static boolean isPermissionPackageUsageStatsGrandedLollipopMr1(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return ops != null && ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPermissionPackageUsageStatsGrandedOnLollipop(Context context) {
        return isPermissionPackageUsageStatsGrandedLollipopMr1(context);
    }

    public static ComponentName getFrontActivityLollipopMr1(Context context) {
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
            UsageEvents.Event event = new UsageEvents.Event();
            ComponentName last = null;
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    last = new ComponentName(event.getPackageName(), event.getClassName());
                }
            }
            return last;
        } catch (Throwable e) {
            return null;
        }
    }

    public static ComponentName getFrontActivityOnLollipop(Context context) {
        return getFrontActivityLollipopMr1(context);
    }

    public static List<String> getLauncherPackageNames(Context context) {
        List<String> names = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            names.add(info.activityInfo.packageName);
        }
        return names;
    }
}
