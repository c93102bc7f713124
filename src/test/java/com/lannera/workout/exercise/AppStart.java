package com.lannera.workout.exercise;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.LocalServers;

/**
 * The host's part of the start command (see README): Robolectric has already booted the
 * Application named in the manifest; this starts the manifest's launcher activity, lets the main
 * looper run as a device would, follows the activities the app starts, then prints the activity
 * shown with its visible texts and writes a PNG of the screen to target/start.png.
 * -Dstart.agree=true taps the consent page's agree button once it shows; -Dstart.back=N then
 * presses back N times.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // servers: the local replacement servers (stubs/server) on a free port answer the app's
        // content calls; the settings point the app at them before anything reads them.
        LocalServers servers = LocalServers.start(0);
        servers.pointAppHere();
        System.out.println("Local servers: " + servers.baseUrl());
        Activity shown = launch(Boolean.getBoolean("start.agree"), Integer.getInteger("start.back", 0));
        System.out.println("Activity shown: " + shown.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : shown.getWindow().getDecorView();
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity and follows the app until no new activity is started. */
    static Activity launch(boolean agree) {
        return launch(agree, 0);
    }

    /** As launch(agree), then presses back that many times, following the app each time. */
    static Activity launch(boolean agree, int backPresses) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        List<Activity> stack = new ArrayList<>();
        stack.add(start(main));
        follow(stack, agree);
        for (int i = 0; i < backPresses; i++) {
            stack.get(stack.size() - 1).onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            follow(stack, false);
        }
        return stack.get(stack.size() - 1);
    }

    /** Starts what the shown activity starts, and drops the activities that finished. */
    private static void follow(List<Activity> stack, boolean agree) {
        for (int step = 0; step < 10; step++) {
            Activity current = stack.get(stack.size() - 1);
            if (agree) {
                View button = current.findViewById(current.getResources().getIdentifier(
                        "bt_agree", "id", current.getPackageName()));
                if (button != null && button.isShown()) {
                    button.performClick();
                    agree = false;
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                }
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                if (stack.get(i).isFinishing()) {
                    stack.remove(i);
                }
            }
            if (next == null || next.getComponent() == null) {
                break;
            }
            stack.add(start(next));
        }
    }

    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
            // The splash and other timers run as on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
