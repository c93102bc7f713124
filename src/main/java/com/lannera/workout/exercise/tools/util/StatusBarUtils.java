/*
 * Applies status bar color and icon contrast to an activity window. The public entry points choose
 * LollipopStatusBar or KitKatStatusBar by API level and do nothing below KitKat. setMiuiDarkMode
 * and setMeizuDarkMode toggle vendor dark-icon flags through reflection and report whether that
 * worked. setStatusBarColorCompat combines them: a successful vendor toggle is followed by a plain
 * color change, and otherwise the platform light status bar flag is used on Marshmallow and above.
 */
package com.lannera.workout.exercise.tools.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public static void setStatusBarColor2(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBar.setStatusBarColor(activity, statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKatStatusBar.setStatusBarColor(activity, statusColor);
        }
    }

    public static void setLightStatusBar(Activity activity, boolean useDarkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBar.setLightStatusBar(activity, useDarkFont);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The KitKat path takes only the activity, so useDarkFont has no effect there.
            KitKatStatusBar.setLightStatusBar(activity);
        }
    }

    public static void setStatusBarColorCompat(Activity activity, int CollapsedTitleColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean miuiDarkMode = setMiuiDarkMode(activity, true);
            // Meizu is tried only when the MIUI call failed, because && skips it once miuiDarkMode
            // is true.
            boolean meizuDarkMode = !miuiDarkMode && setMeizuDarkMode(activity, true);
            if (miuiDarkMode || meizuDarkMode) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(CollapsedTitleColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setStatusBarColor2(activity, CollapsedTitleColor);
                }
            } else {
                // With no vendor support, API 23 and above use the platform light status bar flag;
                // devices from KitKat through API 22 are left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // 设置状态栏的字体颜色
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    // 设置颜色
                    activity.getWindow().setStatusBarColor(CollapsedTitleColor);
                    ViewGroup mContentView = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
                    mContentView.getChildAt(0);
                }
            }
        }
    }

    public static void setToolbarStatusBar(Activity activity, AppBarLayout appbar, CollapsingToolbarLayout collapsingBar,
                                           Toolbar toolbar, int CollapsedTitleColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBar.setToolbarStatusBar(activity, appbar, collapsingBar, toolbar, CollapsedTitleColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKatStatusBar.setToolbarStatusBar(activity, appbar, collapsingBar, toolbar, CollapsedTitleColor);
        }
    }

    public static boolean setMiuiDarkMode(Activity activity, boolean darkMode) {
        boolean result = false;
        try {
            // On devices without this class, forName throws before the window is touched, so the
            // method returns false and changes nothing.
            Class clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setSystemUiVisibility replaces the whole visibility value, clearing any flags set
            // earlier.
            window.getDecorView().setSystemUiVisibility(0x00002000);
            Window mWindow = activity.getWindow();
            Class clazz1 = mWindow.getClass();
            Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");//获取EXTRA_FLAG_STATUS_BAR_DARK_MODE字段
            // For a static field, the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(clazz);
            Method extraFlagField = clazz1.getMethod("setExtraFlags", int.class, int.class);//获取setExtraFlags方法
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean setMeizuDarkMode(Activity activity, boolean darkMode) {
        boolean result = false;
        try {
            WindowManager.LayoutParams lp;
            lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // getInt(null) works because the flag constant is static, while meizuFlags is read
            // from this window's own LayoutParams.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the flag bit changes: with value 0b0100 and bit 0b0001, dark mode gives 0b0101
            // and clearing gives 0b0100 again.
            if (darkMode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // The edited LayoutParams take effect only once they are set back on the window.
            activity.getWindow().setAttributes(lp);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static void setStatusBarPadding(Activity activity, int statusBarHeight) {
        ViewGroup mContentView = (ViewGroup) activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // Replaces all four padding values, so any existing left, right or bottom padding becomes
        // 0.
        mContentView.setPadding(0, statusBarHeight, 0, 0);
    }

    static int dpToPx(Context context, float dp) {
        // The float is truncated, not rounded: 3dp at density 1.5 gives 4.5 and then 4, while
        // DrawUtils2.dpToPx returns 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
