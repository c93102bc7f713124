/*
 * Catches uncaught exceptions, reports them, and then hands them to the handler that was installed
 * before. A secondary process only forwards the throwable through CrashBroadcastReceiver. The
 * first crash in the main process gathers package and Build values into deviceInfo and turns them
 * into a text report with plugin info and the stack trace. That report is shown as a notification
 * that opens CrashDetailActivity, and it is written to a timestamped file under crashDir. init
 * must run before any crash, because context and crashDir stay null until then; a further
 * main-process crash skips reporting and kills the process.
 */
package com.lannera.workout.exercise.crash;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cs.bd.dyload.manager.DyManager;
import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.config.ChannelConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    /**
     * This is the handler found at init time, and it is called after this one so the usual
     * platform crash handling still follows.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * collectDeviceInfo fills this map and saveCrashInfo reads it. Entries are kept between calls,
     * and a later put overwrites an earlier value under the same key.
     */
    private Map<String, String> deviceInfo = new HashMap<>();
    /**
     * The format only goes down to seconds, so two reports written in the same second get the same
     * file name.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
    /**
     * When saving, the file name is appended straight onto this string, so it must end with a path
     * separator.
     */
    private String crashDir;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Installs itself in every process; the previous default handler is kept and still called
     * after this one.
     */
    public void init(Context context, String crashDir) {
        this.context = context;
        this.crashDir = crashDir;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * This static flag is set on the first main-process crash and is never cleared, so every later
     * uncaught exception in that process takes the kill path.
     */
    private static boolean crashing = false;

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Non-main processes write no file and show no notification; they only broadcast and then
        // defer to the previous handler.
        if (!FitApp.isMainProcess()) {
            CrashBroadcastReceiver.sendCrashBroadcast(context, ex);
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        } else {
            // A crash that arrives after reporting has started, for example one thrown while
            // writing the report, skips reporting and avoids re-entering it. The process then
            // waits two seconds, kills itself and exits with status 10.
            if (crashing) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            } else {
                // The flag is set before handling starts, so an exception thrown while the report
                // is being built ends up in the branch above.
                crashing = true;
                handleException(ex);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        }
    }

    /**
     * Returns false only for a null throwable; uncaughtException ignores both this return value
     * and the file name from saveCrashInfo.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo(context);
        saveCrashInfo(ex);
        return true;
    }


    /**
     * Works as far as it can: every failure is swallowed, so if package info is missing only the
     * Build entries are stored.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null"
                        : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception e) {
        }
        // Reads every static field that Build declares, by reflection and keyed by field name,
        // which gives BRAND, MODEL and FINGERPRINT for the report. A field whose value is null
        // throws on toString and is skipped by the catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the file name, or null if writing threw. When external storage is not mounted, no
     * file is written but the name is still returned.
     */
    private String saveCrashInfo(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        // Each device line is added only if collectDeviceInfo managed to store that key.
        if (deviceInfo.containsKey("versionCode"))
            sb.append("versionCode").append("=").append(deviceInfo.get("versionCode")).append("\n");


        if (deviceInfo.containsKey("BRAND"))
            sb.append(deviceInfo.get("BRAND")).append(" ");

        if (deviceInfo.containsKey("MODEL"))
            sb.append(deviceInfo.get("MODEL")).append("\n");

        // The release and SDK level are read straight from Build.VERSION, so they appear even if
        // reflection stored nothing.
        sb.append("android name=").append(android.os.Build.VERSION.RELEASE)
                .append("\n");
        sb.append("android code=").append(android.os.Build.VERSION.SDK_INT)
                .append("\n");

        if (deviceInfo.containsKey("FINGERPRINT"))
            sb.append("FINGERPRINT").append("=").append(deviceInfo.get("FINGERPRINT")).append("\n");

        if (context != null) {
            Map<String, String> pluginInfosMsg = DyManager.getPluginInfosMsg(context);
            for (String key : pluginInfosMsg.keySet()) {
                sb.append(key).append("=")
                        .append(pluginInfosMsg.get(key)).append("\n");
            }
        }

        // printStackTrace already prints the whole cause chain, and the loop below then prints
        // each cause again as a trace of its own.
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        sb.append(writer.toString());

        String result = sb.toString();
        // The notification goes out before the file is written, so it still appears when saving
        // fails.
        showNotification(sb.toString());
        try {
            String time = dateFormat.format(new Date());
            String fileName = "bug-" + time + ".txt";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = crashDir;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The path is crashDir followed directly by the name, with no separator added
                // here.
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(result.getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Needs init to have set context first; tapping the notification opens CrashDetailActivity
     * with the full report text.
     */
    public void showNotification(String detail) {
        //投出通知展示信息
        NotificationCompat.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a channel must exist before posting. Creating it again with the
        // same id on a later crash does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(ChannelConfig.getChannel(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new NotificationCompat.Builder(context, ChannelConfig.getChannel());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        Notification nt = builder.build();
        // The Notification fields are changed after build, so the builder's own settings do not
        // supply the auto-cancel flag, time, icon or layout.
        nt.flags |= Notification.FLAG_AUTO_CANCEL;
        nt.when = System.currentTimeMillis();
        nt.icon = R.mipmap.ic_launcher;

        RemoteViews cv = new RemoteViews(context.getPackageName(), R.layout.notification_bug_detail);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cv.setTextColor(R.id.tv_noti_title, Color.BLACK);
        }
        nt.contentView = cv;

        Intent nfIntent = new Intent(context, CrashDetailActivity.class);
        nfIntent.putExtra("Crash", detail);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 333, so a tap always shows the newest report.
        nt.contentIntent = PendingIntent.getActivity(context, 333, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The id is fixed, so a later crash notification replaces the earlier one instead of
        // adding another.
        int notifyId = 2148;
        notificationManager.notify(notifyId, nt);
    }
}
