// Stand-in for the maker's commerce DrawUtils: screen metrics read from the display.
package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DrawUtils {
    public static float sDensity = 1.0f;
    private static int sRealWidth;
    private static int sRealHeight;
    private static int sNavBarHeight;
    private static boolean sLand;

    public static void resetDensity(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        sDensity = metrics.density;
        sLand = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point real = new Point(metrics.widthPixels, metrics.heightPixels);
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(real);
        }
        sRealWidth = real.x;
        sRealHeight = real.y;
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        sNavBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(float dip) {
        return (int) (dip * sDensity + 0.5f);
    }

    public static int getRealWidth() {
        return sRealWidth;
    }

    public static int getRealHeight() {
        return sRealHeight;
    }

    public static int getNavBarHeight() {
        return sNavBarHeight;
    }

    public static boolean isLandScreen() {
        return sLand;
    }
}
