/*
 * Caches display measurements in static fields and converts dp and sp to pixels. init fills in
 * density, usable screen size, touch slop and status bar height from the context. resetRealSize
 * then reads the full display size through reflection, derives the navigation bar size as the
 * difference and sets orientation. getScreenWidth and getOrientation only read these fields, so
 * they rely on init having run first.
 */
package com.lannera.workout.exercise.tools.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DrawUtils2 {

	public static int dpToPx(Context context, float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Adding 0.5 before the int cast rounds non-negative results to the nearest pixel: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int)(dp * metrics.density + 0.5f);
	}

	public static int spToPx(Context context, float sp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return (int)(sp * metrics.scaledDensity + 0.5f);
	}

	public static int screenHeight;
	public static int screenWidth;
	public static float density = 1;
	public static float scaledDensity;
	public static int densityDpi;
	public static int statusBarHeight;
	/**
	 * Fallback slop, used when ViewConfiguration fails or init is never called.
	 */
	public static int touchSlop = 15;
	public static int orientation;//1：真实宽度大于可用宽度，2：其它
	final public static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private static Class displayClass = null;
	private static Method getRealWidthMethod = null;
	private static Method getRealSizeMethod = null;
	private static int realWidth;
	private static int realHeight;
	private static int navigationBarWidth;
	private static int navigationBarHeight;
	public static float cachedScaleX = -1;
	public static float cachedScaleY = -1;

	public static void init(Context context) {
		if (context != null && context.getResources() != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
			scaledDensity = metrics.scaledDensity;
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			densityDpi = metrics.densityDpi;
			try {
				ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
				if (viewConfiguration != null) {
					touchSlop = viewConfiguration.getScaledTouchSlop();
				}

				getStatusBarHeight(context);
			}
			catch (Exception ex) {
				Log.i("DrawUtils", "resetDensity has error" + ex.getMessage());
			}
		}
		// Runs even when context or its resources are null; with a null context it only recomputes
		// orientation from the fields already set.
		resetRealSize(context);
	}

	private static void resetRealSize(Context context) {
		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			try {
				if (displayClass == null) {
					displayClass = Class.forName("android.view.Display");
				}
				Point point = new Point();
				Method method = displayClass.getMethod("getRealSize", Point.class);
				method.invoke(display, point);
				realWidth = point.x;
				realHeight = point.y;
				// Difference between full and usable size: for example, a real height of 2340 and
				// a usable height of 2208 give 132.
				navigationBarWidth = point.x - screenWidth;
				navigationBarHeight = point.y - screenHeight;
			}
			catch (Exception e) {
				// On reflection failure the real size falls back to the usable size, which makes
				// getOrientation return 2.
				realWidth = screenWidth;
				realHeight = screenHeight;
				navigationBarHeight = 0;
			}
		}
		orientation = getOrientation();
	}

	public static int getRealWidth(Context context) {
		int width = 0;
		if (context != null) {
			try {
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				if (displayClass == null) {
					displayClass = Class.forName("android.view.Display");
				}

				if (getRealWidthMethod == null) {
					getRealWidthMethod = displayClass.getMethod("getRealWidth");
				}
				// The Method is cached after the first lookup; any failure, or a result of 0,
				// falls back to screenWidth.
				width = (Integer)getRealWidthMethod.invoke(display);
			}
			catch (Exception e) {
			}
		}
		return width == 0 ? screenWidth : width;
	}

	/**
	 * Looks up the internal status_bar_height resource id by reflection and converts it to pixels.
	 * A local variable shadows the static field, so the static is assigned by class name; on
	 * failure the method returns 0 and the static keeps its old value.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
			DrawUtils2.statusBarHeight = statusBarHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static int getScreenWidth() {
		if (DeviceUtils.useRealScreenSize) {
			return realWidth;
		}
		else {
			return screenWidth;
		}
	}

	public static int getOrientation() {
		// For example, a real width of 1200 against a usable width of 1080 returns 1; equal widths
		// return 2.
		if (realWidth > screenWidth) {
			return 1;
		}
		else {
			return 2;
		}
	}

}
