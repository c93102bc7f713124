package com.lannera.workout.exercise;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.calculator.scientific.math.gdprui.GDPRUiHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IInitHelper;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.gdpr.GdprManager;
import com.lannera.workout.exercise.gdpr.InitManager;
import com.lannera.workout.exercise.startup.StartupInitializers;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.base.ActivityStack;
import com.lannera.workout.exercise.tools.test.TestBootstrap;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

import java.util.List;

/**
 * The Application. It keeps the one instance that the rest of the app reaches through
 * getInstance() and runs the start work that nothing else starts.
 */
public class FitApp extends Application implements IInitHelper {

    private static FitApp instance;

    public static FitApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Callers disagree about which handler is the main thread and both touch views, so both
        // run on the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        HandlerHub.setUp(this, mainHandler, mainHandler);

        TestBootstrap.init();
        DrawUtils2.init(this);
        registerActivityLifecycleCallbacks(new ActivityStack());
        // The initializers run once per process; a host that creates the Application again in the
        // same process (Robolectric) finds them already spent.
        if (StartupInitializers.initializers != null) {
            StartupInitializers.initAll(this);
        }

        BillingHelper2.initBilling();

        GdprManager.getInstance().init();
        GdprManager.getInstance().onAppLaunch();
    }

    /**
     * The feed SDK asks for this when a process that it starts (a push, its screen) finds it not
     * set up: the SDKs are set up again, only once consent was given.
     */
    @Override
    public void initInfoFlow() {
        if (GDPRUiHelper.isGdprDone(this)) {
            InitManager.getInstance().init();
        }
    }

    /** The versionCode of the installed package, or 0 when it can't be read. */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** Compared with the version code the server reports; the same number as getVersionCode. */
    public static int getAppUid() {
        return getVersionCode();
    }

    /** Shown after "Ver ": the version name. */
    public static String getAppChannel() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True in the process named after the package. */
    public static boolean isMainProcess() {
        return instance.getPackageName().equals(getProcessName(instance));
    }

    static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
